/*
 * Wraps a SmartFox client as the SDK's central object. It builds the request sender, the
 * connection and account managers and the feature managers, turns SmartFox connection, login,
 * logout and admin-message events into its own listener callbacks, and keeps the logged-in User in
 * mySelf. Three Retryer jobs, for reconnecting, logging in and sending keep-alive pings, are each
 * switched on and off by a UnanimousVoting whose listener passes its result to setEnabled. Every
 * connection, login and logout event asks all three votings to recount, so the jobs follow the
 * current connection and login state. SmartyProvider adds extra voters through the voting getters.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.TaskManager;
import com.taltator.smarty.sdk.internal.utils.DataStore;
import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.taltator.smarty.sdk.internal.utils.Listeners;
import com.taltator.smarty.sdk.internal.utils.Retryer;
import com.taltator.smarty.sdk.internal.utils.UnanimousVoting;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class Smarty {

	private static final Logger logger = LoggerFactory.getLogger(Smarty.class);

	static final int PROTOCOL_VERSION = 1;

	/**
	 * Delay and deviation pairs handed to the three Retryer instances below; keep-alive is given a
	 * deviation of zero.
	 */
	private static final int AUTOLOGIN_DELAY_MS = 10000;
	private static final int AUTOLOGIN_DELAY_DEVIATION_MS = 2500;
	private static final int AUTORECONNECT_DELAY_MS = 10000;
	private static final int AUTORECONNECT_DELAY_DEVIATION_MS = 2500;
	private static final int KEEP_ALIVE_DELAY_MS = 5000;
	private static final int KEEP_ALIVE_DELAY_DEVIATION_MS = 0;

	private String zoneName;
	/**
	 * Shared with the request sender, connection and account managers, every Retryer and the
	 * SmartFox listener wrapper.
	 */
	private EventLoop.Handler handler;

	private SmartFox smartFox;
	private TaskManager taskManager;
	private RequestSender requestSender;
	private ConnectionManager connectionManager;
	private UserAccountManager userAccountManager;
	private GameRoomManager gameRoomManager;
	private LeaderboardManager leaderboardManager;
	private MatchHistoryManager matchHistoryManager;
	private StatisticsManager statisticsManager;
	private InvitationManager invitationManager;

	/**
	 * Our own User, built in onLogin and cleared on connection loss or logout. isAuthenticated and
	 * the keep-alive voter read it, whereas the autologin voter asks the SmartFox client's own
	 * getMySelf.
	 */
	private User mySelf;

	private Listeners<ConnectionListener> connectionListeners;
	private Listeners<AuthenticationListener> authenticationListeners;
	private Listeners<AdminMessageListener> adminMessageListenerListeners;

	/**
	 * A single instance receives all six SmartFox event types registered in the constructor and
	 * routes them by type.
	 */
	private IEventListener smartFoxListener;

	// // // AUTOMATION // // //

	private Retryer autoreconnect;
	/**
	 * Its listener is the only caller of autoreconnect.setEnabled in this class.
	 */
	private UnanimousVoting autoreconnectVoting;
	/**
	 * The app's own vote, created with false and changed only through setAutoreconnectEnabled; the
	 * other voters cover connection state and, once SmartyProvider adds one, foreground status.
	 */
	private UnanimousVoting.ImpatientVoter autoreconnectUserVoter;

	private Retryer autologin;
	private UnanimousVoting autologinVoting;
	private UnanimousVoting.ImpatientVoter autologinUserVoter;

	/**
	 * Its voting has no user voter, so it follows isAuthenticated here plus any voters added
	 * through getKeepAliveVoting.
	 */
	private Retryer keepAlive;
	private UnanimousVoting keepAliveVoting;

	/**
	 * Only stored here; SmartyProvider's listeners read it to suppress their user-facing messages.
	 */
	private boolean quiet;

	private static final String VERSION_NAME = "0.7.6";
	/**
	 * Evaluates to "SmartySDKAnd_v0.7.6".
	 */
	private static final String VERSION_STRING = "SmartySDKAnd_v" + VERSION_NAME;

	public static String getVersion() {
		return VERSION_NAME;
	}

	public static String getFullVersion() {
		return VERSION_STRING;
	}

	/**
	 * Order matters: managers and listener lists are built before the automation setup, because
	 * the Retryer actions and voters call connectionManager, userAccountManager, smartFox and
	 * isAuthenticated. Both user voters are created with false, so reconnect and login are not
	 * switched on until setAutoreconnectEnabled or setAutologinEnabled is called.
	 */
	Smarty(String serverAddress, int serverPort, String zoneName,
			UserAccountType userAccountType, EventLoop.Handler handler, DataStore userAccountDataStore) {
		this.zoneName = zoneName;
		this.handler = handler;

		logger.info("Smarty API version: {}", getFullVersion());

		smartFox = new SmartFox(true);
		logger.debug("SmartFox API version: {}", smartFox.getVersion());
		// Turns off the SmartFox BlueBox HTTP-tunnelling fallback.
		smartFox.setUseBlueBox(false);

		taskManager = new TaskManager();
		requestSender = new RequestSender(smartFox, handler);
		connectionManager = new ConnectionManager(smartFox, handler);
		userAccountManager = new UserAccountManager(userAccountDataStore, smartFox, handler);
		gameRoomManager = new GameRoomManager(this);
		leaderboardManager = new LeaderboardManager(this);
		matchHistoryManager = new MatchHistoryManager(this);
		statisticsManager = new StatisticsManager(this);
		invitationManager = new InvitationManager(this);

		connectionListeners = new Listeners<ConnectionListener>();
		authenticationListeners = new Listeners<AuthenticationListener>();
		adminMessageListenerListeners = new Listeners<AdminMessageListener>();

		smartFoxListener = createSmartFoxListener();
		// Each event type registered here must also be matched by name in createSmartFoxListener,
		// or its events are ignored.
		smartFox.addEventListener("login", smartFoxListener);
		smartFox.addEventListener("loginError", smartFoxListener);
		smartFox.addEventListener("logout", smartFoxListener);
		smartFox.addEventListener("connection", smartFoxListener);
		smartFox.addEventListener("connectionLost", smartFoxListener);
		smartFox.addEventListener("adminMessage", smartFoxListener);

		// // // AUTOMATION // // //

		setupAutoreconnect(serverAddress, serverPort);
		setupAutologin(userAccountType);
		setupKeepAlive();
	}

	// // // AUTOMATION // // //

	private void setupAutoreconnect(final String serverAddress, final int serverPort) {
		// Each attempt calls connectionManager.connect and calls onFinish on both success and
		// failure, so the Retryer learns that the attempt ended whatever its outcome.
		autoreconnect = new Retryer(
				"Autoreconnect",
				AUTORECONNECT_DELAY_MS,
				AUTORECONNECT_DELAY_DEVIATION_MS,
				handler,
				new Retryer.Action() {
			@Override
			public void run(final CompletionHandler completionHandler) {
				connectionManager.connect(serverAddress, serverPort, new ConnectRequest.OnConnectListener() {
					@Override
					public void onConnectSuccess() {
						completionHandler.onFinish();
					}

					@Override
					public void onConnectFailed(Error error) {
						completionHandler.onFinish();
					}
				});
			}
		});

		autoreconnectVoting = new UnanimousVoting();
		autoreconnectUserVoter = autoreconnectVoting.new ImpatientVoter(false);
		autoreconnectVoting.addVoter(autoreconnectUserVoter);
		// Answers true only while smartFox is disconnected, so an established connection votes
		// against reconnecting.
		UnanimousVoting.Voter connectionIsNotEstablished = new UnanimousVoting.Voter() {
			@Override
			public boolean getVote() {
				return !smartFox.isConnected();
			}
		};
		autoreconnectVoting.addVoter(connectionIsNotEstablished);
		autoreconnectVoting.setListener(new UnanimousVoting.Listener() {
			@Override
			public void onVotingChanged(boolean result) {
				autoreconnect.setEnabled(result);
			}
		});
	}

	/**
	 * Each attempt registers the account first if needed, then logs into zoneName with the given
	 * account type, and reports completion on success and failure alike.
	 */
	private void setupAutologin(final UserAccountType userAccountType) {
		autologin = new Retryer(
				"Autologin",
				AUTOLOGIN_DELAY_MS,
				AUTOLOGIN_DELAY_DEVIATION_MS,
				handler,
				new Retryer.Action() {
			@Override
			public void run(final CompletionHandler completionHandler) {
				userAccountManager.registerIfNeededAndLogin(zoneName, userAccountType, new LoginRequest.OnLoginListener() {
					@Override
					public void onLoginSuccess(String userName) {
						completionHandler.onFinish();
					}

					@Override
					public void onLoginFailed(Error error) {
						completionHandler.onFinish();
					}
				});
			}
		});

		autologinVoting = new UnanimousVoting();
		autologinUserVoter = autologinVoting.new ImpatientVoter(false);
		autologinVoting.addVoter(autologinUserVoter);
		// Autologin is voted for only with a live connection and no SmartFox user. Because the
		// second check reads the client's own user rather than mySelf, it changes as soon as
		// SmartFox holds a user.
		UnanimousVoting.Voter connectionIsEstablished = new UnanimousVoting.Voter() {
			@Override
			public boolean getVote() {
				return smartFox.isConnected();
			}
		};
		autologinVoting.addVoter(connectionIsEstablished);
		UnanimousVoting.Voter userIsNotLoggedIn = new UnanimousVoting.Voter() {
			@Override
			public boolean getVote() {
				return smartFox.getMySelf() == null;
			}
		};
		autologinVoting.addVoter(userIsNotLoggedIn);
		autologinVoting.setListener(new UnanimousVoting.Listener() {
			@Override
			public void onVotingChanged(boolean result) {
				autologin.setEnabled(result);
			}
		});
	}

	/**
	 * Each tick sends a "pong" extension request with empty parameters and finishes at once,
	 * without waiting for any reply.
	 */
	private void setupKeepAlive() {
		keepAlive = new Retryer(
				"KeepAlive",
				KEEP_ALIVE_DELAY_MS,
				KEEP_ALIVE_DELAY_DEVIATION_MS,
				handler,
				new Retryer.Action() {

			@Override
			public void run(CompletionHandler completionHandler) {
				smartFox.send(new ExtensionRequest("pong", new SFSObject()));
				completionHandler.onFinish();
			}

		});

		keepAliveVoting = new UnanimousVoting();
		// Depends on mySelf, so the order of steps in onLogin, onConnectionLost and onLogout
		// decides what this voter sees at each recount.
		UnanimousVoting.Voter userIsAuthenticated = new UnanimousVoting.Voter() {
			@Override
			public boolean getVote() {
				return isAuthenticated();
			}
		};
		keepAliveVoting.addVoter(userIsAuthenticated);
		keepAliveVoting.setListener(new UnanimousVoting.Listener() {
			@Override
			public void onVotingChanged(boolean result) {
				keepAlive.setEnabled(result);
			}
		});
	}

	public boolean isConnected() {
		return smartFox.isConnected();
	}

	/**
	 * True only between onLogin and the next connection loss or logout.
	 */
	public boolean isAuthenticated() {
		return mySelf != null;
	}

	void disconnect() {
		smartFox.disconnect();
	}

	public User getMySelf() {
		return mySelf;
	}

	public GameRoomManager getGameRoomManager() {
		return gameRoomManager;
	}
	
	public LeaderboardManager getLeaderboardManager() {
		return leaderboardManager;
	}
	
	public MatchHistoryManager getMatchHistoryManager() {
		return matchHistoryManager;
	}
	
	public StatisticsManager getStatisticsManager() {
		return statisticsManager;
	}

	InvitationManager getInvitationManager() {
		return invitationManager;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.addListener(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.removeListener(listener);
	}

	public boolean containsConnectionListener(ConnectionListener listener) {
		return connectionListeners.containsListener(listener);
	}

	private void notifyConnection() {
		connectionListeners.notifyListeners(new Listeners.Notifier<ConnectionListener>() {
			@Override
			public void notify(ConnectionListener listener) {
				listener.onConnection(Smarty.this);
			}
		});
	}

	private void notifyConnectionFailed() {
		connectionListeners.notifyListeners(new Listeners.Notifier<ConnectionListener>() {
			@Override
			public void notify(ConnectionListener listener) {
				listener.onConnectionFailed(Smarty.this);
			}
		});
	}

	/**
	 * Connection loss and logout notify listeners in reverse of the order used for connection and
	 * login.
	 */
	private void notifyConnectionLost() {
		connectionListeners.notifyListenersInReverse(new Listeners.Notifier<ConnectionListener>() {
			@Override
			public void notify(ConnectionListener listener) {
				listener.onConnectionLost(Smarty.this);
			}
		});
	}

	private void notifyLogin() {
		authenticationListeners.notifyListeners(new Listeners.Notifier<AuthenticationListener>() {
			@Override
			public void notify(AuthenticationListener listener) {
				listener.onLogin(Smarty.this);
			}
		});
	}

	private void notifyLoginError(final Error error) {
		authenticationListeners.notifyListeners(new Listeners.Notifier<AuthenticationListener>() {
			@Override
			public void notify(AuthenticationListener listener) {
				listener.onLoginError(Smarty.this, error);
			}
		});
	}

	private void notifyLogout() {
		authenticationListeners.notifyListenersInReverse(new Listeners.Notifier<AuthenticationListener>() {
			@Override
			public void notify(AuthenticationListener listener) {
				listener.onLogout(Smarty.this);
			}
		});
	}

	public void addAuthenticationListener(AuthenticationListener listener) {
		authenticationListeners.addListener(listener);
	}

	public void removeAuthenticationListener(AuthenticationListener listener) {
		authenticationListeners.removeListener(listener);
	}

	public boolean containsAuthenticationListener(AuthenticationListener listener) {
		return authenticationListeners.containsListener(listener);
	}

	private void notifyAdminMessage(final String message) {
		adminMessageListenerListeners.notifyListeners(new Listeners.Notifier<AdminMessageListener>() {
			@Override
			public void notify(AdminMessageListener listener) {
				listener.onAdminMessage(Smarty.this, message);
			}
		});
	}

	public void addAdminMessageListener(AdminMessageListener adminMessageListener) {
		adminMessageListenerListeners.addListener(adminMessageListener);
	}

	public void removeAdminMessageListener(AdminMessageListener adminMessageListener) {
		adminMessageListenerListeners.removeListener(adminMessageListener);
	}

	public boolean containsAdminMessageListener(AdminMessageListener adminMessageListener) {
		return adminMessageListenerListeners.containsListener(adminMessageListener);
	}

	SmartFox getSmartFox() {
		return smartFox;
	}

	EventLoop.Handler getHandler() {
		return handler;
	}

	String getZoneName() {
		return zoneName;
	}

	/**
	 * Reports the Retryer's actual state, which follows the whole voting rather than only the
	 * value given to setAutoreconnectEnabled.
	 */
	boolean isAutoreconnectEnabled() {
		return autoreconnect.isEnabled();
	}

	/**
	 * Changes only the user's vote; the other voters can still keep autoreconnect off.
	 */
	void setAutoreconnectEnabled(boolean enabled) {
		autoreconnectUserVoter.setVote(enabled);
	}

	UnanimousVoting getAutoreconnectVoting() {
		return autoreconnectVoting;
	}

	boolean isAutologinEnabled() {
		return autologin.isEnabled();
	}

	/**
	 * Changes only the user's vote; a missing connection or an existing SmartFox user still votes
	 * against autologin.
	 */
	void setAutologinEnabled(boolean enabled) {
		autologinUserVoter.setVote(enabled);
	}

	UnanimousVoting getAutologinVoting() {
		return autologinVoting;
	}

	boolean isKeepAliveEnabled() {
		return keepAlive.isEnabled();
	}

	UnanimousVoting getKeepAliveVoting() {
		return keepAliveVoting;
	}

	UserAccountManager getUserAccountManager() {
		return userAccountManager;
	}

	TaskManager getTaskManager() {
		return taskManager;
	}

	RequestSender getRequestSender() {
		return requestSender;
	}

	/**
	 * Events reach this dispatcher through SmartFoxSyncedEventListener, built with the handler.
	 * The dispatcher picks a method by comparing the event type string, and unrecognised types
	 * fall through with no effect.
	 */
	private IEventListener createSmartFoxListener() {
		return new SmartFoxSyncedEventListener(handler, new IEventListener() {
			@Override
			public void dispatch(BaseEvent event) throws SFSException {
				String type = event.getType();
				if (type.equals("connection")) {
					onConnection(event);
				} else if (type.equals("connectionLost")) {
					onConnectionLost(event);
				} else if (type.equals("login")) {
					onLogin(event);
				} else if (type.equals("loginError")) {
					onLoginError(event);
				} else if (type.equals("logout")) {
					onLogout(event);
				} else if (type.equals("adminMessage")) {
					onAdminMessage(event);
				}
			}
		});
	}

	/**
	 * A null success argument produces no notification, but the votings are still recounted.
	 * Recounting comes before notification, so the automation already reflects the new connection
	 * state when listeners run.
	 */
	private void onConnection(BaseEvent event) {
		Boolean success = (Boolean) event.getArguments().get("success");

		logger.trace("On connect. success: {}", success);

		// // // AUTOMATION // // //

		autoreconnectVoting.requestVoteCounting();
		autologinVoting.requestVoteCounting();
		keepAliveVoting.requestVoteCounting();

		if (success != null) {
			if (success) {
				notifyConnection();
			} else {
				notifyConnectionFailed();
			}
		}
	}

	/**
	 * Listeners are notified while mySelf is still set, so they can read the departing user. Only
	 * then are profile updates stopped and mySelf cleared, and this happens before the recount so
	 * that the keep-alive voter sees no authenticated user.
	 */
	private void onConnectionLost(BaseEvent event) {
		logger.trace("On connection lost");

		notifyConnectionLost();
		if (mySelf != null) mySelf.getProfile().stopListeningForUpdates();
		mySelf = null;

		// // // AUTOMATION // // //

		autoreconnectVoting.requestVoteCounting();
		autologinVoting.requestVoteCounting();
		keepAliveVoting.requestVoteCounting();
	}

	/**
	 * The login event's "data" object carries a "profile" array, which is combined with SmartFox's
	 * own user into mySelf. mySelf must exist before the recount, so keep-alive sees an
	 * authenticated user, and before notifyLogin, so listeners can call getMySelf.
	 */
	private void onLogin(BaseEvent event) {
		logger.trace("On login");

		ISFSArray profile = ((ISFSObject) event.getArguments().get("data"))
				.getSFSArray("profile");
		mySelf = new User(smartFox.getMySelf(), profile, this);

		// // // AUTOMATION // // //

		autoreconnectVoting.requestVoteCounting();
		autologinVoting.requestVoteCounting();
		keepAliveVoting.requestVoteCounting();

		notifyLogin();
	}

	/**
	 * No vote recount here, so the automation keeps its current state; the errorCode argument is
	 * read as a Short and passed with the message into a SmartFox-type Error.
	 */
	private void onLoginError(BaseEvent event) {
		logger.trace("On login error");

		Short errorCode = (Short) event.getArguments().get("errorCode");
		String errorMessage = (String) event.getArguments().get("errorMessage");
		Error error = Error.createSmartFoxError(errorCode, errorMessage);
		notifyLoginError(error);
	}

	/**
	 * Same teardown order as onConnectionLost: notify, stop profile updates, clear mySelf, then
	 * recount.
	 */
	private void onLogout(BaseEvent event) {
		logger.trace("On logout");

		notifyLogout();
		if (mySelf != null) mySelf.getProfile().stopListeningForUpdates();
		mySelf = null;

		// // // AUTOMATION // // //

		autoreconnectVoting.requestVoteCounting();
		autologinVoting.requestVoteCounting();
		keepAliveVoting.requestVoteCounting();
	}

	/**
	 * Logged at info level before being forwarded to the admin-message listeners.
	 */
	private void onAdminMessage(BaseEvent event) {
		String message = (String) event.getArguments().get("message");
		logger.info("Admin message: {}", message);
		notifyAdminMessage(message);
	}

	public boolean isQuiet() {
		return quiet;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

}
