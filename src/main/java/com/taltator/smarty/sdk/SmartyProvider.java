/*
 * Holds the process-wide Smarty and builds it once for an Android application. It checks the SDK
 * activities in the manifest, creates an Android event loop handler, stores account data in
 * private SharedPreferences, and attaches listeners that turn repeated connection failures and
 * obsolete-version login errors into toasts. It adds app-in-foreground voters to the autoreconnect
 * and keep-alive votings, recounts them whenever the app changes foreground state, and then
 * switches on autoreconnect and autologin. initialize must run before getSmarty.
 */
package com.taltator.smarty.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.taltator.smarty.sdk.internal.utils.ActivityConfigurationValidator;
import com.taltator.smarty.sdk.internal.utils.AndroidEventLoop;
import com.taltator.smarty.sdk.internal.utils.DataStore;
import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.taltator.smarty.sdk.internal.utils.SharedPreferencesDataStore;
import com.taltator.smarty.sdk.internal.utils.UnanimousVoting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartyProvider {

	/**
	 * SharedPreferences file name: AutologinWrapper's package name followed by ".user.account".
	 */
	private static final String USER_ACCOUNT_SHARED_PREFERENCES_NAME = AutologinWrapper.class.getPackage().getName() + ".user.account";

	private static Smarty smarty;

	/**
	 * Every third consecutive connection failure shows a message; for example failures 3, 6 and 9
	 * do, while failures 1, 2, 4 and 5 do not.
	 */
	private static final int CONNECTION_LOST_NOTIFICATION_INTERVAL = 3;

	private static AdminMessageListener adminMessageListener;
	private static ApplicationStatusMonitor appStatus;

	public static final Logger logger = LoggerFactory.getLogger(SmartyProvider.class);

	/**
	 * A second call only logs an error and ignores all its arguments, so the first server address,
	 * port and zone stay in effect.
	 */
	public static void initialize(final Application app, String serverAddress, int serverPort, String zoneName) {
		if (smarty == null) {

			ActivityConfigurationValidator.validateManifestConfiguration(UserProfileActivity.class, app);
			ActivityConfigurationValidator.validateManifestConfiguration(LeaderboardActivity.class, app);
			ActivityConfigurationValidator.validateManifestConfiguration(LeaderboardSummaryActivity.class, app);
			ActivityConfigurationValidator.validateManifestConfiguration(MatchHistoryActivity.class, app);

			AndroidEventLoop eventLoop = new AndroidEventLoop();
			EventLoop.Handler handler = eventLoop.new Handler();

			SharedPreferences userAccountSharedPreferences = app.getApplicationContext()
					.getSharedPreferences(USER_ACCOUNT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			DataStore userAccountDataStore = new SharedPreferencesDataStore(userAccountSharedPreferences);

			smarty = new Smarty(serverAddress, serverPort, zoneName, UserAccountType.NORMAL, handler,
					userAccountDataStore);

			smarty.addConnectionListener(new ConnectionListener() {
				// Counts consecutive failures and is reset by any successful connection.
				private int numberOfTries = 0;

				@Override
				public void onConnection(Smarty smarty) {
					numberOfTries = 0;
				}

				@Override
				public void onConnectionFailed(Smarty smarty) {
					numberOfTries++;
					if (!smarty.isQuiet() && numberOfTries % CONNECTION_LOST_NOTIFICATION_INTERVAL == 0) {
						// Calls the toast listener directly instead of going through Smarty's
						// admin-message notification.
						adminMessageListener.onAdminMessage(smarty, app.getString(R.string.smarty__message__connection_failed));
					}
				}

				@Override
				public void onConnectionLost(Smarty smarty) {
				}
			});

			smarty.addAuthenticationListener(new AuthenticationListener() {
				@Override
				public void onLogin(Smarty smarty) {
				}

				@Override
				public void onLoginError(Smarty smarty, Error error) {
					// Only SmartFox errors whose errorCode param equals API_VERSION_OBSOLETE
					// prompt the update message, and only when not quiet.
					if (error.getCode() == Error.SMARTFOX_ERROR
							&& !smarty.isQuiet()
							&& error.getShortParam("errorCode").shortValue() == SmartFoxErrorCode.API_VERSION_OBSOLETE) {
						// The label may be a resource or a plain string in the manifest.
						String appName = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
						adminMessageListener.onAdminMessage(smarty,
								app.getString(R.string.smarty__message__needs_update, appName));
					}
				}

				@Override
				public void onLogout(Smarty smarty) {
				}

			});

			appStatus = new ApplicationStatusMonitor(app);

			// Foreground becomes an extra voter on autoreconnect; autologin voting gets no such
			// voter here.
			UnanimousVoting.Voter appIsInForeground = new UnanimousVoting.Voter() {
				@Override
				public boolean getVote() {
					return appStatus.isInForeground();
				}
			};
			smarty.getAutoreconnectVoting().addVoter(appIsInForeground);
			// The voter only answers when asked, so each foreground or background transition asks
			// the voting to recount.
			appStatus.addListener(new ApplicationStatusMonitor.ApplicationRunningStatusListener() {

				@Override
				public void applicationWentForeground() {
					smarty.getAutoreconnectVoting().requestVoteCounting();
				}

				@Override
				public void applicationWentBackground() {
					smarty.getAutoreconnectVoting().requestVoteCounting();
				}
			});

			// A separate voter with the same logic, added to the keep-alive voting.
			UnanimousVoting.Voter appIsInForegroundForKeepAlive = new UnanimousVoting.Voter() {
				@Override
				public boolean getVote() {
					return appStatus.isInForeground();
				}
			};
			smarty.getKeepAliveVoting().addVoter(appIsInForegroundForKeepAlive);
			appStatus.addListener(new ApplicationStatusMonitor.ApplicationRunningStatusListener() {

				@Override
				public void applicationWentForeground() {
					smarty.getKeepAliveVoting().requestVoteCounting();
				}

				@Override
				public void applicationWentBackground() {
					smarty.getKeepAliveVoting().requestVoteCounting();
				}
			});

			// Assigned before autoreconnect and autologin are switched on below; the connection
			// and login listeners above call this field directly.
			adminMessageListener = createAdminMessageListener(app.getApplicationContext());
			smarty.addAdminMessageListener(adminMessageListener);

			// Last step: the user votes are turned on only after every voter and listener is in
			// place.
			smarty.setAutoreconnectEnabled(true);
			smarty.setAutologinEnabled(true);
		} else {
			logger.error("SmartyProvider is already initialized.");
		}
	}

	/**
	 * Throws RuntimeException until initialize has run once.
	 */
	public static Smarty getSmarty() {
		if (smarty == null) {
			throw new RuntimeException("Smarty is not initialized. Call SmartyProvider.initialize(...) first.");
		}
		return smarty;
	}

	/**
	 * Shows each message as a long Toast using the application context captured by initialize.
	 */
	private static AdminMessageListener createAdminMessageListener(final Context context) {
		return new AdminMessageListener() {
			@Override
			public void onAdminMessage(Smarty smarty, String message) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		};
	}

}
