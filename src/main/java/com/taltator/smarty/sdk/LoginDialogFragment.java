/*
 * Asks the user for a name and password and, on OK, logs the current account out and then logs in
 * again with the typed values through the user account manager, showing a non-cancelable progress
 * dialog meanwhile. While started, it registers connection and authentication listeners with
 * smarty, plus a voter in smarty's autologin voting that starts at false and is set to true only
 * after a successful login; onStop removes all three. A lost connection closes both the progress
 * dialog and this dialog.
 */
package com.taltator.smarty.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltator.smarty.sdk.internal.utils.DialogPresenter;
import com.taltator.smarty.sdk.internal.utils.UnanimousVoting;

/**
 * Dialog for login with Smarty.
 */
public class LoginDialogFragment extends DialogFragment {

	private Smarty smarty;

	private ErrorPrinter errorPrinter;
	private UserAccountManager userAccountManager;

	/**
	 * Both are taken from smarty in onStart and set to null in onStop, so they are only valid
	 * while the fragment is started.
	 */
	private UnanimousVoting autologinVoting;
	private UnanimousVoting.ImpatientVoter loginDialogVoter;

	private EditText inputUserName;
	private EditText inputPassword;

	/**
	 * Created once in onCreate, so the same instances are added in onStart and removed in onStop.
	 */
	private ConnectionListener connectionListener;
	private AuthenticationListener authenticationListener;

	private ProgressDialog progressDialog;
	private DialogPresenter dialogPresenter;
	private AlertDialog errorDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smarty = SmartyProvider.getSmarty();
		errorPrinter = new ErrorPrinter(getActivity());
		connectionListener = createConnectionListener();
		authenticationListener = createAuthenticationListener();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
		builder.setTitle(getString(R.string.smarty__login__text_title));
		FrameLayout contentView = new FrameLayout(builder.getContext());
		View view = inflateView(LayoutInflater.from(builder.getContext()), contentView);
		contentView.addView(view);
		builder.setView(contentView);
		final AlertDialog dialog = builder.create();
		dialog.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// intentionally empty, the click is handled by the listener set in onShow
			}
		});
		dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// intentionally empty, the click is handled by the listener set in onShow
			}
		});

		// button listeners set here keep the dialog from closing automatically
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface d) {
				// The button views exist only once the dialog is shown, which is why this lookup
				// waits for onShow.
				dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOKClick();
					}
				});
				dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCancelClick();
					}
				});
			}
		});

		dialogPresenter = new DialogPresenter();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.smarty__common__dialog__text_sending));
		// Not cancelable, so the user cannot dismiss the progress dialog while a logout or login
		// request is pending.
		progressDialog.setCancelable(false);
		AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(getActivity());
		errorDialogBuilder.setTitle(getString(R.string.smarty__common__dialog__title_error));
		errorDialogBuilder.setPositiveButton(android.R.string.ok, null);
		errorDialog = errorDialogBuilder.create();

		return dialog;
	}

	private View inflateView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching; onCreateDialog adds the returned view to its frame itself.
		// The input fields kept here are read only when a login is sent.
		View view = inflater.inflate(R.layout.smarty_dialog_login, container, false);
		inputUserName = (EditText) view.findViewById(R.id.smarty__dialog_login__input_user_name);
		inputPassword = (EditText) view.findViewById(R.id.smarty__dialog_login__input_password);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		userAccountManager = smarty.getUserAccountManager();
		autologinVoting = smarty.getAutologinVoting();
		// A fresh voter is created on every start, with an initial vote of false.
		loginDialogVoter = autologinVoting.new ImpatientVoter(false);
		autologinVoting.addVoter(loginDialogVoter);

		smarty.addConnectionListener(connectionListener);
		smarty.addAuthenticationListener(authenticationListener);
	}

	@Override
	public void onStop() {
		smarty.removeConnectionListener(connectionListener);
		smarty.removeAuthenticationListener(authenticationListener);

		// Everything registered in onStart is removed here. A login still pending goes on through
		// smarty's account manager, and its success then has no voter to set.
		autologinVoting.removeVoter(loginDialogVoter);
		loginDialogVoter = null;
		userAccountManager = null;
		autologinVoting = null;

		super.onStop();
	}

	private ConnectionListener createConnectionListener() {
		return new ConnectionListener() {
			@Override
			public void onConnectionLost(Smarty smarty) {
				// Closes any progress dialog first, then this dialog.
				dialogPresenter.dismiss();
				dismiss();
			}

			@Override
			public void onConnectionFailed(Smarty smarty) {
			}

			@Override
			public void onConnection(Smarty smarty) {
			}
		};
	}

	private AuthenticationListener createAuthenticationListener() {
		return new AuthenticationListener() {
			@Override
			public void onLoginError(Smarty smarty, Error error) {
			}

			@Override
			public void onLogout(Smarty smarty) {
			}

			@Override
			public void onLogin(Smarty smarty) {
			}
		};
	}

	private void onOKClick() {
		logoutAndLogin();
	}
	
	private void onCancelClick() {
		dismiss();
	}

	private void logoutAndLogin() {
		// Stays up until the logout fails or the login ends either way.
		dialogPresenter.show(progressDialog);
		userAccountManager.logout(new LogoutRequest.OnLogoutListener() {

			@Override
			public void onLogoutSuccess() {
				// The manager is fetched from smarty again instead of from the field, which onStop
				// may have set to null by the time logout completes. The name and password are
				// read here, after logout succeeds, not at the OK click.
				smarty.getUserAccountManager().login(getLogin(), getPassword(), smarty.getZoneName(), new LoginRequest.OnLoginListener() {

					@Override
					public void onLoginSuccess(String username) {
						if (loginDialogVoter != null) {
							loginDialogVoter.setVote(true);
						}
						dialogPresenter.dismiss();
						// The screen may have been left and its state saved since OK.
						dismissAllowingStateLoss();
					}

					@Override
					public void onLoginFailed(Error error) {
						// On a failed login this dialog stays open with the typed values so the
						// user can retry; only the progress dialog is closed.
						dialogPresenter.dismiss();
						Toast.makeText(getActivity(), errorPrinter.print(error), Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onLogoutFailed() {
				// A failed logout closes this dialog without attempting a login.
				dialogPresenter.dismiss();
				dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * Returns the field's current text as typed, which may be empty; no trimming is applied.
	 */
	private String getLogin() {
		return inputUserName.getText().toString();
	}
	
	private String getPassword() {
		return inputPassword.getText().toString();
	}
}
