package com.taltator.smarty.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.taltator.smarty.sdk.internal.prefs.PreferencesItem;
import com.taltator.smarty.sdk.internal.prefs.items.ActivityIndicatorItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.AvatarItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.HorizontalLineItemViewProvider;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.utils.DialogPresenter;
import com.taltator.smarty.sdk.internal.utils.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A dialog used to automatically find joinable game and join or create a new one.
 * 
 * <p>Intended usage:</p>
 * <ul>
 * <li>Creating instance and arguments:</li>
 * <pre>{@code Bundle arguments = new Bundle();
 * arguments.putSerializable(MatchMakingDialogFragment.ARGUMENT_GAME_ROOM_SETTINGS, settings);
 * DialogFragment dialog = new MatchMakingDialogFragment();
 * dialog.setArguments(arguments);}</pre>
 * <li>Showing:</li>
 * <pre>{@code dialog.show(getFragmentManager(), "MatchMaking");}</pre>
 * <li>Receiving result: implement {@link Callback} in the hosting activity.</li>
 * <li>Optional: hiding:</li>
 * <pre>{@code dialog.dismiss();}</pre>
 * </ul>
 */
public class MatchMakingDialogFragment extends DialogFragment {

	private static final Logger logger = LoggerFactory.getLogger(MatchMakingDialogFragment.class);

	/**
	 * {@link GameRoomSettings} passed to MatchMakingDialogFragment arguments
	 */
	public static final String ARGUMENT_GAME_ROOM_SETTINGS = "GameRoomSettings";

	/**
	 * MatchMakingDialogFragment callback, implemented by the hosting activity.
	 */
	public interface Callback {
		/**
		 * Called if {@link com.taltator.smarty.sdk.GameRoom} is successfully found or made and the game started.
		 * @param fragment dialog instance
		 * @param gameRoom joined {@link com.taltator.smarty.sdk.GameRoom}
		 */
		void onMatchMakingSuccess(MatchMakingDialogFragment fragment, GameRoom gameRoom);
		/**
		 * Called if finding or making {@link com.taltator.smarty.sdk.GameRoom} caused an error.
		 * @param fragment dialog instance
		 * @param error {@link com.taltator.smarty.sdk.Error} describing the error
		 */
		void onMatchMakingFailure(MatchMakingDialogFragment fragment, Error error);
		/**
		 * Called if the user has been logged out during finding or making/joining {@link com.taltator.smarty.sdk.GameRoom}.
		 * @param fragment dialog instance
		 */
		void onMatchMakingFailureDueToLogout(MatchMakingDialogFragment fragment);
		/**
		 * Called if connection has been lost.
		 * 
		 * @param fragment dialog instance
		 */
		void onMatchMakingFailureDueToConnectionLost(MatchMakingDialogFragment fragment);
		/**
		 * Called if user cancel dialog.
		 * @param fragment dialog instance
		 */
		void onMatchMakingCancel(MatchMakingDialogFragment fragment);
	}
	
	private ErrorPrinter errorPrinter;

	private UserProfileResourcesProvider userProfileResourcesProvider;

	private Smarty smarty;
	
	/**
	 * Current state of the state machine
	 */
	private State state;

	/**
	 * Read from {@link android.app.DialogFragment} arguments
	 * 
	 * @see #ARGUMENT_GAME_ROOM_SETTINGS
	 */
	private GameRoomSettings gameRoomSettings;

	/**
	 * Used if user taps cancel button
	 */
	private Button buttonCancel;

	/**
	 * List of joined players
	 */
	private ListView listPlayers;
	/**
	 * Adapter to list of joined players
	 */
	private PreferencesArrayAdapter listAdapterPlayers;

	/**
	 * Store {@link com.taltator.smarty.sdk.GameRoom} if state WAITING_FOR_PLAYERS
	 */
	private GameRoom gameRoom;

	/**
	 * Number of items in {@link #listPlayers} that follow the user items.
	 */
	private int numOfItemsAfterUsers;

	/**
	 * Listener for listening GameRoom state changes
	 */
	private GameRoom.StateListener gameRoomStateListener;
	
	/**
	 * The pending search request. It is set on entering FINDING_GAME_ROOM and cleared on leaving
	 * it, so it is non-null only in that state.
	 */
	private PendingResult<GameRoom> result;
	
	/**
	 * Listener for listening connection status changes
	 */
	private ConnectionListener connectionListener;

	/**
	 * Listener for listening authentication status changes
	 */
	private AuthenticationListener authenticationListener;

	/**
	 * Error saved in ERROR state.
	 */
	private Error error;

	private DialogPresenter dialogPresenter;

	/**
	 * Rebuilt on every uiInit, so each resume gets a fresh alert bound to this fragment's
	 * handlers.
	 */
	private AlertDialog errorDialog;

	/**
	 * Events processed by the state machine.
	 */
	private enum Event {
		/**
		 * ENTER and EXIT come only from switchState. LOGOUT and CONNECTION_LOST are handled the
		 * same way in every state.
		 */
		ENTER, EXIT, CANCEL, FIND_GAME, GAME_FOUND, GAME_STARTED, ERROR_ALERT_DISMISSED, LOGOUT, CONNECTION_LOST
	}

	/**
	 * State machine states.
	 * 
	 * <dl>
	 * <dt>IDLE</dt>
	 * <dd>Waits for the FIND_GAME event.</dd>
	 * <dt>FINDING_GAME_ROOM</dt>
	 * <dd>Searches for game, shows progress.</dd>
	 * <dt>WAITING_FOR_PLAYERS</dt>
	 * <dd>Waits for additional players, shows provided list.</dd>
	 * <dt>GAME_STARTED</dt>
	 * <dd>Game successfully started and joined.</dd>
	 * <dt>ERROR</dt>
	 * <dd>Displays the error and remains here until alert is dismissed or cancelled, then returns to IDLE state.</dd>
	 * </dl>
	 */
	private enum State {
		IDLE, FINDING_GAME_ROOM, WAITING_FOR_PLAYERS, GAME_STARTED, ERROR
	}

	/**
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smarty = SmartyProvider.getSmarty();
		errorPrinter = new ErrorPrinter(getActivity());
		userProfileResourcesProvider = new UserProfileResourcesProvider(getActivity());
		// Precondition: the arguments must hold the settings under ARGUMENT_GAME_ROOM_SETTINGS.
		// Without any arguments, getArguments() returns null and this throws.
		gameRoomSettings = (GameRoomSettings) getArguments().getSerializable(ARGUMENT_GAME_ROOM_SETTINGS);
		state = State.IDLE;
		dialogPresenter = new DialogPresenter();
		connectionListener = createConnectionListener();
		authenticationListener = createAuthenticationListener();
		gameRoomStateListener = createGameRoomStateListener();
	}
	
	/**
	 * Create list of players and bind controls.
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smarty_fragment_match_making,
				container, false);
		listPlayers = (ListView) view
				.findViewById(R.id.smarty__fragment_match_making__list_players);
		buttonCancel = (Button) view
				.findViewById(R.id.smarty__fragment_match_making__button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMatchmaking();
			}
		});
		return view;
	}

	/**
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), getTheme());
		dialog.setTitle(getString(R.string.smarty__match_making__text_title));
		setDialogTitleRTL(dialog);
		return dialog;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setDialogTitleRTL(Dialog dialog) {
		// Runs only above API 17. The title view may be absent from the dialog layout, hence the
		// null check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			TextView viewTitle = (TextView) dialog.findViewById(android.R.id.title);
			if (viewTitle != null) {
				viewTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				viewTitle.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			}
		}
	}
	
	/**
	 * Initialize controls, attach to Smarty, automatically find game room.
	 * @see android.app.DialogFragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Attach before the authentication check so that a logout or lost connection during this
		// resume still reaches the listeners.
		smartyAttach();
		
		if (smarty.isAuthenticated()) {
			uiInit();
			
			// Only IDLE starts a search. Any other state is left as it is, so a search is never
			// started twice.
			if (state.equals(State.IDLE)) {
				handleEvent(Event.FIND_GAME);
			}
		} else {
			dismiss();
		}
	}

	/**
	 * @see android.app.DialogFragment#onPause()
	 */
	@Override
	public void onPause() {
		// CANCEL must run while smarty is still attached, because the WAITING_FOR_PLAYERS handler
		// calls leaveGameRoom on it. Pausing therefore always ends matchmaking. In IDLE the event
		// is ignored.
		handleEvent(Event.CANCEL);
		uiDeinit();
		smartyDetach();
		super.onPause();
	}
	
	/**
	 * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Back press or an outside tap goes through the same CANCEL path as the cancel button.
		cancelMatchmaking();
	}

	/**
	 * Initialize controls
	 */
	private void uiInit() {
		List<PreferencesItem> userProfileItems = new ArrayList<PreferencesItem>();
		userProfileItems.add(createUserItem(smarty.getMySelf()));
		List<PreferencesItem> additionalItems = new ArrayList<PreferencesItem>();
		additionalItems.add(new PreferencesItem(false,
				new HorizontalLineItemViewProvider(), null));
		additionalItems.add(createStatusItem());
		
		// This count is used to insert joining users above the trailing items. With [me, line,
		// status] it is 2, so the first joiner goes at 3 - 2 = 1, the next at 4 - 2 = 2.
		numOfItemsAfterUsers = additionalItems.size();
		userProfileItems.addAll(additionalItems);
	
		listAdapterPlayers = new PreferencesArrayAdapter(getActivity(),
				userProfileItems);
		listPlayers.setAdapter(listAdapterPlayers);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(getString(R.string.smarty__common__dialog__title_error));
		// Both the OK button and the dismiss listener send ERROR_ALERT_DISMISSED, so one tap can
		// deliver it twice. It acts only while the state is ERROR; IDLE ignores it.
		dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleEvent(Event.ERROR_ALERT_DISMISSED);
			}
		});
		AlertDialog dialog = dialogBuilder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handleEvent(Event.ERROR_ALERT_DISMISSED);
			}
		});
		this.errorDialog = dialog;
	}

	/**
	 * Dismiss controls
	 */
	private void uiDeinit() {
		listPlayers.setAdapter(null);
		listAdapterPlayers = null;
	}
	
	/**
	 * Connect to Smarty listeners (and listen for events).
	 */
	private void smartyAttach() {
		// Fetched again because smartyDetach nulls the field.
		smarty = SmartyProvider.getSmarty();
		smarty.addConnectionListener(connectionListener);
		smarty.addAuthenticationListener(authenticationListener);
	}
	
	/**
	 * Disconnects from Smarty listeners.
	 */
	private void smartyDetach() {
		smarty.removeConnectionListener(connectionListener);
		smarty.removeAuthenticationListener(authenticationListener);
		// After this, any state handler that touches smarty throws until the next smartyAttach.
		smarty = null;
	}
	
	private ConnectionListener createConnectionListener() {
		return new ConnectionListener() {
			
			@Override
			public void onConnection(Smarty smarty) {
			}
			
			@Override
			public void onConnectionFailed(Smarty smarty) {
			}
			
			@Override
			public void onConnectionLost(Smarty smarty) {
				// The state machine reports the loss first. After that the list adapter is dropped
				// and any open error alert is closed.
				MatchMakingDialogFragment.this.handleEvent(Event.CONNECTION_LOST);
				MatchMakingDialogFragment.this.uiDeinit();
				MatchMakingDialogFragment.this.dialogPresenter.dismiss();
				MatchMakingDialogFragment.this.dismiss();
			}
		};
    }
    
    private AuthenticationListener createAuthenticationListener() {
		 return new AuthenticationListener() {
	            
	        @Override
	        public void onLogin(Smarty smarty) {
	        }
	        
	        @Override
	        public void onLoginError(Smarty smarty, Error error) {
	        }
	        
	        @Override
	        public void onLogout(Smarty smarty) {
	            // Same order as for a lost connection: notify through the state machine, then tear
	            // down the UI and the alert.
	            MatchMakingDialogFragment.this.handleEvent(Event.LOGOUT);
	            MatchMakingDialogFragment.this.uiDeinit();
	            MatchMakingDialogFragment.this.dialogPresenter.dismiss();
	            MatchMakingDialogFragment.this.dismiss();
	        }
	    };
    }

	/**
	 * Create listener for listening GameRoom state changes
	 * 
	 * @return new StateListener instance
	 */
	private GameRoom.StateListener createGameRoomStateListener() {
		return new GameRoom.StateListener() {

			@Override
			public void onStateChange(GameRoom gameRoom) {
				// Only the move to PLAYING matters here. Other room state changes are ignored.
				if (gameRoom.getState().equals(GameRoom.State.PLAYING)) {
					handleEvent(Event.GAME_STARTED);
				}
			}

			@Override
			public void onUserJoin(GameRoom gameRoom, User user) {
				PreferencesItem item = createUserItem(user);
				// insert user to just before the status item
				listAdapterPlayers.insert(item,
						listAdapterPlayers.getCount() - numOfItemsAfterUsers);
			}

			@Override
			public void onUserLeave(GameRoom gameRoom, User user) {
				// Returns null if no list item carries this user's id.
				PreferencesItem item = findItemByUserData(user.getId());
				listAdapterPlayers.remove(item);
			}
		};
	}

	/**
	 * Cancels making a match room.
	 */
	private void cancelMatchmaking() {
		handleEvent(Event.CANCEL);
	}

	/**
	 * Abstraction for adding different kinds of logic in concrete events or states.
	 * @param event to be processed
	 */
	private void handleEvent(Event event) {
		handleEvent(event, null);
	}
	/**
	 * Abstraction for adding different kinds of logic in concrete events or states.
	 * @param event
	 * @param param
	 */
	private void handleEvent(Event event, Object param) {
		processState(state, event, param);
	}

	/**
	 * Handles switching between states, i.e. procedures from LEAVING and switching to ENTERING the new state.
	 * @param newState
	 */
	private void switchState(State newState) {
		switchState(newState, null);
	}
	/**
	 * Handles switching between states, i.e. procedures from LEAVING and switching to ENTERING the new state.
	 * @param newState
	 * @param param
	 */
	private void switchState(State newState, Object param) {
		// Switching to the current state is a no-op, with no EXIT or ENTER. EXIT runs with the old
		// state before the field changes, and ENTER runs with the new state and the param.
		if (!state.equals(newState)) {
			processState(state, Event.EXIT);
			state = newState;
			processState(state, Event.ENTER, param);
		}
	}

	/**
	 * Abstraction for state machine.
	 * @param state
	 * @param event
	 */
	private void processState(State state, Event event) {
		processState(state, event, null);
	}

	/**
	 * Detailed implementation of the state machine. May be called directly, ideally use only
	 * {@link #handleEvent(Event)} and {@link #handleEvent(Event, Object)} for processing events.
	 * @param state
	 * @param event
	 * @param param
	 */
	private void processState(State state, Event event, Object param) {
		logger.trace("Process state. state: {}, event: {}, param: {}", state,
				event, param);

		// GLOBAL
		if (event.equals(Event.LOGOUT)) {
			// Checked before any state branch. These events act in every state: a search still
			// running is cancelled and the state goes back to IDLE, so the pause after dismiss
			// cancels nothing and tells the host nothing more.
			if (result != null) {
				result.cancel();
			}
			switchState(State.IDLE);
			dismiss();
			notifyFailureDueToLogout();
		} else if (event.equals(Event.CONNECTION_LOST)) {
			if (result != null) {
				result.cancel();
			}
			switchState(State.IDLE);
			dismiss();
			notifyFailureDueToConnectionLost();
		} 
		// IDLE
		else if (state.equals(State.IDLE)) {
			if (event.equals(Event.FIND_GAME)) {
				switchState(State.FINDING_GAME_ROOM);
			}
		}
		// FINDING_GAME_ROOM
		else if (state.equals(State.FINDING_GAME_ROOM)) {
			if (event.equals(Event.ENTER)) {
				// send server search request
				result = smarty.getGameRoomManager().createOrJoinGameRoom(gameRoomSettings);
				// A successful result enters WAITING_FOR_PLAYERS with the room as param. An error
				// enters ERROR with the error as param.
				result.setCompletionHandler(new CompletionHandler<GameRoom>() {

					@Override
					public void onFinish(GameRoom gameRoom, Error error) {
						if (error == null) {
							switchState(State.WAITING_FOR_PLAYERS, gameRoom);
						} else {
							switchState(State.ERROR, error);
						}
					}
				});
			} else if (event.equals(Event.EXIT)) {
				result = null;
			} else if (event.equals(Event.CANCEL)) {
				// Must come before switchState, since EXIT of this state nulls result.
				result.cancel();
				switchState(State.IDLE);
				dismiss();
				notifyCancel();
			}
		}
		// WAITING_FOR_PLAYERS
		else if (state.equals(State.WAITING_FOR_PLAYERS)) {
			if (event.equals(Event.ENTER)) {
				// The param must be the GameRoom passed by the completion handler.
				gameRoom = (GameRoom) param;
				// Add the listener before listing the users already in the room, so a join in
				// between is not missed.
				gameRoom.addStateListener(gameRoomStateListener);
				
				onJoinGameRoom(gameRoom);
				// Redraws the status row for the joined room.
				listAdapterPlayers.notifyDataSetChanged();
			} else if (event.equals(Event.EXIT)) {
				gameRoom.removeStateListener(gameRoomStateListener);
				gameRoom = null;
			} else if (event.equals(Event.GAME_STARTED)) {
				dismiss();
				// Notify before switchState, because EXIT of this state nulls gameRoom.
				// GAME_STARTED then handles no further events except the global ones.
				notifySuccess(gameRoom);
				switchState(State.GAME_STARTED);
			} else if (event.equals(Event.CANCEL)) {
				// Leave before switchState, since EXIT nulls gameRoom.
				smarty.getGameRoomManager().leaveGameRoom(gameRoom);
				switchState(State.IDLE);
				dismiss();
				notifyCancel();
			}
		}
		// GAME_STARTED not handled at all
		// ERROR
		else if (!state.equals(State.GAME_STARTED) && state.equals(State.ERROR)) {
			if (event.equals(Event.ENTER)) {
				// show error
				error = (Error) param;
				showError(error);
			} else if (event.equals(Event.EXIT)) {
				// dismiss error
				dismissError();
				error = null;
			} else if (event.equals(Event.ERROR_ALERT_DISMISSED)) {
				dismiss();
				// notifyFailure reads error before switchState, because EXIT of ERROR clears it
				// and closes the alert.
				notifyFailure(error);
				switchState(State.IDLE);
			} else if (event.equals(Event.CANCEL)) {
				dismiss();
				notifyFailure(error);
				switchState(State.IDLE);
			}
		}
	}
	
	private void onJoinGameRoom(GameRoom gameRoom) {		
		for (User user : gameRoom.getJoinedUsers()) {
			// The own user is skipped because uiInit already put it at the top of the list. This
			// depends on User.equals.
			if (!user.equals(smarty.getMySelf()))
				gameRoomStateListener.onUserJoin(gameRoom, user);
		}
	}
	
	private void showError(Error error) {
		errorDialog.setMessage(errorPrinter.print(error));
		// dismissError closes the alert through the same presenter.
		dialogPresenter.show(errorDialog);
	}

	private void dismissError() {
		dialogPresenter.dismiss();
	}

	private PreferencesItem createUserItem(final User user) {
		PreferencesItem item = new PreferencesItem(false,
				new AvatarItemViewProvider(
						new AvatarItemViewProvider.DataProvider() {
							@Override
							public String getText() {
								return user.getProfile().getDisplayName();
							}

							@Override
							public void onClick(final Context context,
									final Runnable onDataSetChanged) {

							}

							@Override
							public Drawable getDrawable() {
								return userProfileResourcesProvider.getAvatarDrawable(user.getProfile().getAvatar(),
										UserProfileAvatarSize.NORMAL);
							}
						}), null);
		item.setUserData(user.getId());
		return item;
	}

	private PreferencesItem createStatusItem() {
		return new PreferencesItem(
				false,
				new ActivityIndicatorItemViewProvider(
						new ActivityIndicatorItemViewProvider.DataProvider() {
							@Override
							public String getText() {
								// The state is read each time the item is drawn, so the text
								// follows the state only when the list redraws.
								return state.equals(State.WAITING_FOR_PLAYERS) 
									? getString(R.string.smarty__match_making__text_status_awaiting_other_players) 
									: getString(R.string.smarty__match_making__text_status_connecting);
							}
						}), null);
	}

	private PreferencesItem findItemByUserData(Object userData) {
		PreferencesItem pi = null;
		// Scans the whole list and keeps the last match. Divider and status items carry null user
		// data.
		for (int i = 0; i < listAdapterPlayers.getCount(); i++) {
			PreferencesItem item = listAdapterPlayers.getItem(i);
			if (userData == null && item.getUserData() == null
					|| userData.equals(item.getUserData())) {
				pi = item;
			}
		}
		return pi;
	}

	private void notifySuccess(final GameRoom gameRoom) {
		notify(new Listeners.Notifier<Callback>() {
			@Override
			public void notify(Callback callback) {
				callback.onMatchMakingSuccess(MatchMakingDialogFragment.this, gameRoom);
			}
		});
	}
	private void notifyFailure(final Error error) {
		notify(new Listeners.Notifier<Callback>() {
			@Override
			public void notify(Callback callback) {
				callback.onMatchMakingFailure(MatchMakingDialogFragment.this, error);
			}
		});
	}
	private void notifyFailureDueToConnectionLost() {
		notify(new Listeners.Notifier<Callback>() {
			@Override
			public void notify(Callback callback) {
				callback.onMatchMakingFailureDueToConnectionLost(MatchMakingDialogFragment.this);
			}
		});
	}
	private void notifyFailureDueToLogout() {
		notify(new Listeners.Notifier<Callback>() {
			@Override
			public void notify(Callback callback) {
				callback.onMatchMakingFailureDueToLogout(MatchMakingDialogFragment.this);
			}
		});
	}
	private void notifyCancel() {
		notify(new Listeners.Notifier<Callback>() {
			@Override
			public void notify(Callback callback) {
				callback.onMatchMakingCancel(MatchMakingDialogFragment.this);
			}
		});
	}
	/**
	 * Trigger listener.
	 * Logs a warning if parent activity is not {@link MatchMakingDialogFragment.Callback} instance.
	 * 
	 * @param notifier
	 */
	private void notify(Listeners.Notifier<Callback> notifier) {
		Activity activity = getActivity();
		// If the fragment is detached or the activity does not implement Callback, the result is
		// dropped and only a warning is logged.
		if (activity != null && activity instanceof Callback) {
			Callback callback = (Callback) activity;
			if (notifier != null) {
				notifier.notify(callback);
			}
		} else {
			logger.warn("{} doesn't implement Callback interface",
					activity);
		}
	}
}
