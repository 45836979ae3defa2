/*
 * Loads data through a serializable Implementation passed in the fragment arguments and shows it
 * in a list, driven by a small state machine. Lifecycle callbacks, the try-again button and the
 * SDK listeners become events that handleEvent passes to processState for the current state. A
 * state reacts by calling switchState, which runs EXIT for the old state and ENTER for the new
 * one. ENTER and EXIT show or hide the progress bar, list or error panel, start the request, or
 * cancel an unfinished one. The request's completion handler moves to SHOWING with the result or
 * to ERROR with a message.
 */
package com.taltator.smarty.sdk.internal.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.smarty.sdk.AuthenticationListener;
import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.ConnectionListener;
import com.taltator.smarty.sdk.Error;
import com.taltator.smarty.sdk.ErrorPrinter;
import com.taltator.smarty.sdk.R;
import com.taltator.smarty.sdk.Smarty;
import com.taltator.smarty.sdk.SmartyProvider;
import com.taltator.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.taltator.smarty.sdk.internal.prefs.PreferencesItem;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presents data loaded using given request on given list view.
 *
 * @param <ResultType> request result type
 */
public class RequestResultFragment<ResultType> extends Fragment {

    private static final Logger logger = LoggerFactory.getLogger(RequestResultFragment.class);

    /**
     * Key under which the Implementation must be stored; onCreate reads it with getSerializable,
     * so the arguments bundle must be set before the fragment is created.
     */
    public static final String ARG_IMPLEMENTATION = "Implementation";

    private Smarty smarty;
    /**
     * Starts as IDLE in onCreate; only switchState changes it afterwards.
     */
    private State state;

    /**
     * Created once in onCreate, so the same instances are added on resume and removed on pause.
     */
    private ConnectionListener connectionListener;
    private AuthenticationListener authenticationListener;

    private Implementation<ResultType> implementation;
    /**
     * Request in flight while in LOADING or TRYING_AGAIN; leaving either state cancels it if
     * unfinished and sets it to null.
     */
    private PendingResult<ResultType> result;

    /**
     * Shared with the Implementation, which fills it in presentResult.
     */
    private PreferencesArrayAdapter listAdapter;
    private ProgressBar progressBar;
    private ListView listView;
    private ViewGroup layoutError;
    private TextView textError;
    private Button buttonTryAgain;
    private ProgressBar progressTryAgain;

    private ErrorPrinter errorPrinter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast is unchecked because of type erasure, so nothing here verifies that the object
        // produces ResultType.
        this.implementation = (Implementation<ResultType>) getArguments().getSerializable(ARG_IMPLEMENTATION);

        this.smarty = SmartyProvider.getSmarty();

        this.state = State.IDLE;

        this.connectionListener = createConnectionListener();
        this.authenticationListener = createAuthenticationListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smarty_fragment_request_result, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.smarty__fragment_leaderboard__progressbar);
        listView = (ListView) view.findViewById(R.id.smarty__fragment_leaderboard__list_leaders);
        layoutError = (ViewGroup) view.findViewById(R.id.smarty__fragment_leaderboard__layout_error);
        textError = (TextView) view.findViewById(R.id.smarty__fragment_leaderboard__text_error);
        buttonTryAgain = (Button) view.findViewById(R.id.smarty__fragment_leaderboard__button_try_again);
        progressTryAgain = (ProgressBar) view.findViewById(R.id.smarty__fragment_leaderboard__progressbar_try_again);

        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestResultFragment.this.handleEvent(Event.RELOAD);
            }
        });

        // All content views start hidden; each state's ENTER shows its own views and its EXIT
        // hides them again. The retry spinner uses INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        progressTryAgain.setVisibility(View.INVISIBLE);

        List<PreferencesItem> items = new ArrayList<>();
        this.listAdapter = new PreferencesArrayAdapter(getActivity(), items);
        this.listView.setAdapter(this.listAdapter);

        this.errorPrinter = new ErrorPrinter(view.getContext());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are registered only while resumed, so CONNECTION_LOST and LOGOUT arrive only
        // between onResume and onPause.
        setupListeners();

        // RELOAD leads from IDLE or DISMISSED to LOADING and from ERROR to TRYING_AGAIN. Every
        // state except DISMISSED answers DISMISS by switching to DISMISSED, so after onPause the
        // state is DISMISSED and a resumed fragment reloads.
        if (!this.state.equals(State.SHOWING)) {
            handleEvent(Event.RELOAD);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The EXIT step of the state being left hides its views and, for LOADING or TRYING_AGAIN,
        // cancels an unfinished request.
        handleEvent(Event.DISMISS);

        tearDownListeners();
    }

    private void setupListeners() {
        this.smarty.addConnectionListener(this.connectionListener);
        this.smarty.addAuthenticationListener(this.authenticationListener);
    }

    private void tearDownListeners() {
        this.smarty.removeConnectionListener(this.connectionListener);
        this.smarty.removeAuthenticationListener(this.authenticationListener);
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionListener() {

            @Override
            public void onConnection(Smarty smarty) {
                // do nothing
            }

            @Override
            public void onConnectionFailed(Smarty smarty) {
                // do nothing
            }

            @Override
            public void onConnectionLost(Smarty smarty) {
                RequestResultFragment.this.handleEvent(Event.CONNECTION_LOST);
            }
        };
    }

    private AuthenticationListener createAuthenticationListener() {
        return new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {
                // do nothing
            }

            @Override
            public void onLoginError(Smarty smarty, Error error) {
                // do nothing
            }

            @Override
            public void onLogout(Smarty smarty) {
                RequestResultFragment.this.handleEvent(Event.LOGOUT);
            }
        };
    }

    /**
     * Only LOADING and TRYING_AGAIN start a request. No state switches back to IDLE, so IDLE lasts
     * only until the first event.
     */
    private enum State {
        IDLE,
        DISMISSED,
        LOADING,
        SHOWING,
        ERROR,
        TRYING_AGAIN
    }

    /**
     * ENTER and EXIT are sent only by switchState; the other events come from the lifecycle, the
     * try-again button and the SDK listeners. A state ignores any event it has no branch for.
     */
    private enum Event {
        ENTER,
        EXIT,
        DISMISS,
        RELOAD,
        CONNECTION_LOST,
        LOGOUT
    }

    private void handleEvent(Event event) {
        handleEvent(event, null);
    }

    private void handleEvent(Event event, Object param) {
        processState(this.state, event, param);
    }

    private void switchState(State newState) {
        switchState(newState, null);
    }

    /**
     * Switching to the current state does nothing, so EXIT and ENTER do not run again. Otherwise
     * param goes to the new state's ENTER: the result object for SHOWING, or the message string
     * for ERROR.
     */
    private void switchState(State newState, Object param) {
        if (!this.state.equals(newState)) {
            processState(this.state, Event.EXIT);
            // The field is set before ENTER runs, because ENTER may itself call switchState
            // (LOADING to ERROR when not authenticated, SHOWING to ERROR on an empty list). That
            // nested switch then runs EXIT for the new state, not the old one.
            this.state = newState;
            processState(this.state, Event.ENTER, param);
        }
    }

    private void processState(State state, Event event) {
        processState(state, event, null);
    }

    /**
     * Example: RELOAD while DISMISSED switches to LOADING, whose ENTER shows the progress bar and
     * starts the request. A later finish with no error switches to SHOWING, so LOADING's EXIT
     * hides the bar and drops the finished result before SHOWING's ENTER presents it.
     */
    private void processState(State state, Event event, Object param) {
        logger.debug("Process state. state: {}, event: {}, param: {}", state, event, param);

        if (state.equals(State.IDLE)) {

            if (event.equals(Event.RELOAD)) {
                switchState(State.LOADING);
            } else if (event.equals(Event.DISMISS)) {
                switchState(State.DISMISSED);
            }

        } else if (state.equals(State.LOADING)) {

            if (event.equals(Event.ENTER)) {

                progressBar.setVisibility(View.VISIBLE);

                // Without authentication no request is made and the state goes straight to ERROR
                // with the disconnected message. LOADING's EXIT then runs while result is still
                // null.
                if (smarty.isAuthenticated()) {
                    this.result = implementation.performRequest(this.smarty);
                    this.result.setCompletionHandler(new CompletionHandler<ResultType>() {
                        @Override
                        public void onFinish(ResultType result, Error error) {
                            if (error == null) {
                                switchState(State.SHOWING, result);
                            } else {
                                // The message is the generic error text and the ErrorPrinter text
                                // for the error, joined by a newline.
                                String msg = String.format(
                                        Locale.US,
                                        "%s\n%s",
                                        getString(R.string.smarty__common__dialog__text_error_occurred),
                                        errorPrinter.print(error)
                                );
                                switchState(State.ERROR, msg);
                            }
                        }
                    });
                } else {
                    switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));
                }

            } else if (event.equals(Event.EXIT)) {

                progressBar.setVisibility(View.GONE);

                // Only an unfinished request is cancelled; the reference is dropped either way, so
                // the next state starts without one.
                if (this.result != null && !this.result.isDone()) {
                    this.result.cancel();
                }
                this.result = null;

            } else if (event.equals(Event.DISMISS)) {

                switchState(State.DISMISSED);

            } else if (event.equals(Event.CONNECTION_LOST)) {

                // Losing the connection or logging out during a load ends it with the disconnected
                // message; LOADING's EXIT cancels the request first.
                switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));

            } else if (event.equals(Event.LOGOUT)) {

                switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));

            }

        } else if (state.equals(State.SHOWING)) {

            if (event.equals(Event.ENTER)) {

                listView.setVisibility(View.VISIBLE);

                implementation.presentResult((ResultType) param, this.listAdapter);

                // An empty adapter after presenting counts as no results and leads to ERROR, from
                // where RELOAD goes to TRYING_AGAIN.
                if (this.listAdapter.isEmpty()) {
                    switchState(State.ERROR, getString(R.string.smarty__common__text_no_results));
                }

            } else if (event.equals(Event.EXIT)) {

                listView.setVisibility(View.GONE);

            } else if (event.equals(Event.DISMISS)) {

                switchState(State.DISMISSED);

            }

        } else if (state.equals(State.ERROR)) {

            if (event.equals(Event.ENTER)) {

                layoutError.setVisibility(View.VISIBLE);

                // Every switch into ERROR passes a string, so this cast holds for the message.
                String errorMsg = (String) param;
                textError.setText(errorMsg);

            } else if (event.equals(Event.EXIT)) {

                layoutError.setVisibility(View.GONE);

            } else if (event.equals(Event.RELOAD)) {

                // TRYING_AGAIN keeps the error panel up with the small spinner instead of the full
                // progress bar.
                switchState(State.TRYING_AGAIN);

            } else if (event.equals(Event.DISMISS)) {

                switchState(State.DISMISSED);

            }

        } else if (state.equals(State.TRYING_AGAIN)) {

            // Same request flow as LOADING, shown over the error panel. If it ends in ERROR again,
            // this state's EXIT hides the panel and ERROR's ENTER shows it again with the new
            // message.
            if (event.equals(Event.ENTER)) {

                layoutError.setVisibility(View.VISIBLE);
                progressTryAgain.setVisibility(View.VISIBLE);

                if (smarty.isAuthenticated()) {
                    this.result = implementation.performRequest(this.smarty);
                    this.result.setCompletionHandler(new CompletionHandler<ResultType>() {
                        @Override
                        public void onFinish(ResultType result, Error error) {
                            if (error == null) {
                                switchState(State.SHOWING, result);
                            } else {
                                String msg = String.format(
                                        Locale.US,
                                        "%s\n%s",
                                        getString(R.string.smarty__common__dialog__text_error_occurred),
                                        errorPrinter.print(error)
                                );
                                switchState(State.ERROR, msg);
                            }
                        }
                    });
                } else {
                    switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));
                }

            } else if (event.equals(Event.EXIT)) {

                layoutError.setVisibility(View.GONE);
                progressTryAgain.setVisibility(View.INVISIBLE);

                // As in LOADING, an unfinished request is cancelled whenever TRYING_AGAIN is left.
                if (this.result != null && !this.result.isDone()) {
                    this.result.cancel();
                }
                this.result = null;

            } else if (event.equals(Event.DISMISS)) {

                this.result.cancel();
                switchState(State.DISMISSED);

            } else if (event.equals(Event.CONNECTION_LOST)) {

                switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));

            } else if (event.equals(Event.LOGOUT)) {

                switchState(State.ERROR, getString(R.string.smarty__error_msg__disconnected));

            }

        } else if (state.equals(State.DISMISSED)) {

            // Only RELOAD leaves DISMISSED, and it always goes to LOADING, even if an error was
            // shown before the pause.
            if (event.equals(Event.RELOAD)) {

                switchState(State.LOADING);

            }

        }
    }

    /**
     * Logic which will be resolved after performing request
     *
     * @param <ResultType> request result type
     */
    public interface Implementation<ResultType> extends Serializable {
        /**
         * Performs request to network.
         *
         * @param smarty SDK instance
         * @return pending result which will be filled with a result
         */
        PendingResult<ResultType> performRequest(Smarty smarty);

        /**
         * Presents results of performed request
         *
         * @param result request result
         * @param adapter list adapter on which result will be presented
         */
        void presentResult(ResultType result, PreferencesArrayAdapter adapter);
    }
}
