/*
 * Runs the game's main menu. It labels the menu buttons, shows a rate-the-game prompt on chosen
 * launch counts, and keeps a scroll hint arrow in step with the menu's scroll position. Taps go to
 * settings, rules, history, the leaderboard, training or online matchmaking. Duel and training
 * taps go through the shared AdsHelper, which may show a fullscreen ad first; a per-mode pressed
 * flag then makes the next call skip the ad and start the game. The activity registers itself as
 * the application's current activity on create and resume, clears that on destroy, and starts
 * every game through the application's GameManager.
 */
package com.torratia.duel_free__aat_google;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltator.addapptr.AATKit;
import com.taltator.smarty.sdk.AuthenticationListener;
import com.taltator.smarty.sdk.ConnectionListener;
import com.taltator.smarty.sdk.GameRoom;
import com.taltator.smarty.sdk.GameRoomSettings;
import com.taltator.smarty.sdk.LeaderboardActivity;
import com.taltator.smarty.sdk.MatchHistoryActivity;
import com.taltator.smarty.sdk.MatchMakingDialogFragment;
import com.taltator.smarty.sdk.Smarty;
import com.taltator.smarty.sdk.SmartyProvider;

public class MainActivity extends Activity implements MatchMakingDialogFragment.Callback {

    /**
     * Set in onCreate by casting the application context, so the manifest's application class must
     * be MyApplication; every game start goes through its gm.
     */
    protected MyApplication mMyApp;
    /**
     * Read in onActivityResult: a result with request code 2 replays the last game type only while
     * this is true, and it is reset there so one result restarts at most once.
     */
    public Boolean restartGame = false;

    /**
     * Alternates between trying an ad and starting directly; onPlayGame and duelAgain share it, so
     * the call after an ad was shown opens matchmaking without another ad.
     */
    private Boolean duelButtonPressed = false;
    /**
     * Same alternation for training, shared by onTraining and trainingAgain.
     */
    private Boolean trainingButtonPressed = false;

    /**
     * Re-reads every menu label from string resources; called on create and again on each resume,
     * so the labels follow the currently loaded resources.
     */
    private void setButtonsTexts()
    {
        Button btn = (Button) findViewById(R.id.playBtn);
        btn.setText(getString(R.string.main_screen_duel_button));

        Button btnTraining = (Button) findViewById(R.id.trainingBtn);
        btnTraining.setText(getString(R.string.main_screen_training_button));

        Button btnScore = (Button) findViewById(R.id.highScoreButton);
        btnScore.setText(getString(R.string.main_screen_high_score_button));

        Button btnHistory = (Button) findViewById(R.id.historyBtn);
        btnHistory.setText(getString(R.string.main_screen_match_history_button));
        
        Button btnSettings = (Button) findViewById(R.id.settingsBtn);
        btnSettings.setText(getString(R.string.main_screen_settings_button));

        Button btnRules = (Button) findViewById(R.id.rulesBtn);
        btnRules.setText(getString(R.string.main_screen_rules_button));

        Button btnGames = (Button) findViewById(R.id.moreBtn);
        btnGames.setText(getString(R.string.main_screen_more_games_button));
    }

    public void onSettings(View view) {
        System.out.println("Settings pressed");
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a local game and then clears hostLogic's room, so hostLogic holds no game room during
     * a single game.
     */
    public void startTraining()
    {
        mMyApp.gm.newSingleGame(this);
        mMyApp.gm.hostLogic.gameRoom = null;
    }

    /**
     * Does nothing unless the SDK session is authenticated, so a tap before login has no visible
     * effect.
     */
    public void startMatchMakingView()
    {
        // Get the Smarty SDK interface
        Smarty smarty = SmartyProvider.getSmarty();

        // Only show the match making view when authenticated
        if (smarty.isAuthenticated()) {
            // We are authenticated, present game room creation view

            MatchMakingDialogFragment matchMakingFragment = new MatchMakingDialogFragment();

            // The dialog reads its room settings from this bundle under the key GameRoomSettings;
            // numOfPlayers 2 asks for rooms of exactly two players.
            Bundle bundle = new Bundle();
            GameRoomSettings settings = new GameRoomSettings();
            settings.numOfPlayers = 2;
            bundle.putSerializable("GameRoomSettings", settings);
            matchMakingFragment.setArguments(bundle);
            matchMakingFragment.show(getFragmentManager(), "MatchMakingDialogFragment");
        }
    }

    /**
     * Replays a duel from a finished game. Both ad-pause flags are cleared first, so only the mode
     * chosen here can be pending. On the first call AdsHelper is resumed with this activity,
     * because onActivityResult runs before onResume, and then the result-screen ad is tried.
     * Example: call one shows an ad, so the flag becomes true, pausedMatchMakingForAd is set and
     * no dialog opens; call two resets the flag and opens matchmaking directly.
     */
    public void duelAgain()
    {
        AdsHelper.getInstance().pausedMatchMakingForAd = false;
        AdsHelper.getInstance().pausedTrainingForAd = false;

        if(!duelButtonPressed)
        {
            duelButtonPressed = true;

            AdsHelper.getInstance().onActivityResume(this);
            if(AdsHelper.getInstance().showFullscreenResultNewGame())
            {
                AdsHelper.getInstance().pausedMatchMakingForAd = true;
            }
            else
            {
                startMatchMakingView();
            }
        }
        else
        {
            duelButtonPressed = false;
            startMatchMakingView();
        }
    }

    /**
     * Same toggle as duelAgain but with the main-menu fullscreen placement and no AdsHelper
     * resume, since onResume has already handed over this visible activity.
     */
    public void onPlayGame(View view)
    {
        AdsHelper.getInstance().pausedMatchMakingForAd = false;
        AdsHelper.getInstance().pausedTrainingForAd = false;

        if(!duelButtonPressed)
        {
            duelButtonPressed = true;
            if(AdsHelper.getInstance().showFullscreenMainMenuPlay())
            {
                AdsHelper.getInstance().pausedMatchMakingForAd = true;
            }
            else
            {
                startMatchMakingView();
            }

        }
        else
        {
            duelButtonPressed = false;
            startMatchMakingView();
        }
    }

    /**
     * Training counterpart of onPlayGame: it uses the same main-menu placement but marks
     * pausedTrainingForAd and starts a single game instead of matchmaking.
     */
    public void onTraining(View view)
    {
        AdsHelper.getInstance().pausedMatchMakingForAd = false;
        AdsHelper.getInstance().pausedTrainingForAd = false;


        if(!trainingButtonPressed)
        {
            trainingButtonPressed = true;
            if(AdsHelper.getInstance().showFullscreenMainMenuPlay())
            {
                AdsHelper.getInstance().pausedTrainingForAd = true;
            }
            else
            {
                startTraining();
            }
        }
        else
        {
            trainingButtonPressed = false;
            startTraining();
        }
    }

    /**
     * Training counterpart of duelAgain, toggled by trainingButtonPressed and replayed from
     * onActivityResult when the last game type is 1.
     */
    public void trainingAgain()
    {
        AdsHelper.getInstance().pausedMatchMakingForAd = false;
        AdsHelper.getInstance().pausedTrainingForAd = false;

        if(!trainingButtonPressed)
        {
            trainingButtonPressed = true;
            AdsHelper.getInstance().onActivityResume(this);
            if(AdsHelper.getInstance().showFullscreenResultNewGame())
            {
                AdsHelper.getInstance().pausedTrainingForAd = true;
            }
            else
            {
                startTraining();
            }
        }
        else
        {
            trainingButtonPressed = false;
            startTraining();
        }
    }

    public void onHistory(View view)
    {
        Intent intent = new Intent(this, MatchHistoryActivity.class);
        startActivity(intent);
    }

    public void onHighScore(View view)
    {
        Intent intent = new Intent(this, LeaderboardActivity.class);
        // The extra names the leaderboard to display; MyApplication uses the same identifier when
        // it submits a pending score after login.
        intent.putExtra("LeaderboardIdentifier", "5F113640-61D5-11E5-A837-0800200C9A66");
        startActivity(intent);
    }

    public void onRules(View view)
    {
        Intent intent = new Intent(this, RulesActivity.class);
        startActivity(intent);
    }

    public void onMoreGames(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://more-games.example/"));
        startActivity(browserIntent);
    }

    /**
     * Kept in fields so that onDestroy removes exactly the instances added in onCreate; their
     * callbacks are empty.
     */
    AuthenticationListener authenticationListener;
    ConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive sticky flags exist from API 19 on, so older devices keep only the fullscreen
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            View decorView = getWindow().getDecorView();
// Hide the navigation bar (sticky immersive mode).
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        Log.d("DD", "MainActivity onCreate");

        // Reset on each creation, so a new activity instance begins with an ad attempt for both
        // modes.
        duelButtonPressed = false;
        trainingButtonPressed = false;

        //use one and the same application for the whole application
        mMyApp = (MyApplication)this.getApplicationContext();
        // Registering here and again in onResume keeps the application's current activity pointing
        // at the visible instance.
        mMyApp.setCurrentActivity(this);

        setContentView(R.layout.activity_main);

        setButtonsTexts();

        // Also stored on the application's mainActivity field, so code holding the application can
        // reach this menu.
        MyApplication.getInstance().mainActivity = this;

        //ask to rate the game on the 3rd, 5th and 15th launch
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // MyApplication.onCreate has already incremented the stored count before this runs, so
            // the first start reads 1 and the prompt appears only when the value is exactly 3, 5
            // or 15.
            final int launchCount = prefs.getInt("launchCount", 0);

            if(launchCount == 3 || launchCount == 5 || launchCount == 15)
            {
                final ConfirmDialog rateDialog = new ConfirmDialog(this);


                // Declining only closes the dialog and leaves the count untouched, so the next
                // threshold prompts again.
                rateDialog.setNegativeButton(getString(R.string.rate_game_dialog_cancel_button_text), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {rateDialog.cancel();}
                });
                rateDialog.setPositiveButton(getString(R.string.rate_game_dialog_confirm_button_text), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        rateDialog.cancel();
                        //rate
                        SharedPreferences.Editor editor = prefs.edit();
                        // skip the remaining rate prompts
                        editor.putInt("launchCount", 16);
                        // Storing 16 means the next start writes 17; the count then only grows or
                        // wraps back to 16 in MyApplication, so it never again equals 3, 5 or 15.
                        editor.apply();

                        final Uri uri = Uri.parse("market://details?id=" + getPackageName() );
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // A device with no app for the market scheme throws
                        // ActivityNotFoundException; it is caught, so the tap just does nothing.
                        try
                        {
                            startActivity(goToMarket );
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                rateDialog.setTitle(getString(R.string.rate_game_dialog_title));
                rateDialog.setMessage(getString(R.string.rate_game_dialog_message));
                rateDialog.show();

            }

        final LinearLayout main_layout = (LinearLayout)findViewById(R.id.main_layout);
        ViewTreeObserver vto = main_layout.getViewTreeObserver();
        // Deferred to the first layout pass because view heights and the scroll range are zero
        // before layout.
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                // Removed at once so the check runs only after the first layout; after that the
                // scroll listeners below drive the arrow. The TargetApi annotation covers this
                // call, which needs API 16.
                main_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.mainMenuLayout);
                InteractiveScrollView scrollview = (InteractiveScrollView)findViewById(R.id.scrollViewMainMenu);

                //this means that it cannot scroll further down
                if(!scrollview.canScrollVertically(1))
                {
                    ImageView img = (ImageView) findViewById(R.id.menuArrowView);
                    img.setVisibility(View.INVISIBLE);
                }

                // This comparison sets the final state: the arrow shows only when the menu content
                // is taller than the scroll view, for example 900 px of buttons in a 700 px
                // viewport.
                if( linearLayout.getHeight() <= scrollview.getHeight())
                {
                    ImageView img = (ImageView) findViewById(R.id.menuArrowView);
                    img.setVisibility(View.INVISIBLE);
                }
                else  //this means that it is scrollable
                {
                    ImageView img = (ImageView) findViewById(R.id.menuArrowView);
                    img.setVisibility(View.VISIBLE);
                }


            }
        });

        InteractiveScrollView scrollViewMainMenu = (InteractiveScrollView)findViewById(R.id.scrollViewMainMenu);

        // After the first layout the arrow follows the scroll position: it hides at the bottom and
        // shows again once the user scrolls away from it.
        scrollViewMainMenu.setOnBottomReachedListener (
                new InteractiveScrollView.OnBottomReachedListener()
                {

                    @Override
                    public void onBottomReached() {
                        ImageView img = (ImageView) findViewById(R.id.menuArrowView);
                        img.setVisibility(View.INVISIBLE);
                    }
                });
        scrollViewMainMenu.setOnBottomLeavedListener(
                new InteractiveScrollView.OnBottomLeavedListener()
                {

                    @Override
                    public void onBottomLeaved() {
                        ImageView img = (ImageView) findViewById(R.id.menuArrowView);
                        img.setVisibility(View.VISIBLE);
                    }
                });

        authenticationListener = new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {
            }

            @Override
            public void onLoginError(Smarty smarty, com.taltator.smarty.sdk.Error error) {
            }

            @Override
            public void onLogout(Smarty smarty) {
            }
        };

        connectionListener = new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {
            }

            @Override
            public void onConnectionFailed(Smarty smarty) {
            }

            @Override
            public void onConnectionLost(Smarty smarty) {
            }
        };

        // Registration is guarded, so an SDK failure is only logged and the menu still opens.
        try
        {
            SmartyProvider.getSmarty().addAuthenticationListener(authenticationListener);
            SmartyProvider.getSmarty().addConnectionListener(connectionListener);
            Log.d("DD", "MainActivity onCreate add Smarty Listeners");
        }
        catch(Exception e)
        {
            Log.d("DD", "MainActivity onCreate add Smarty Listeners error: " + e.toString());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        mMyApp.setCurrentActivity(this);

        setButtonsTexts();
        // Hands AdsHelper this activity each time the menu becomes visible again.
        AdsHelper.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // AdsHelper is paused before the superclass call, the mirror of the resume order.
        AdsHelper.getInstance().onActivityPause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // clearReferences clears the current activity only while it is still this instance, so a
        // newer activity registered in the meantime is kept.
        clearReferences();
        SmartyProvider.getSmarty().removeAuthenticationListener(authenticationListener);
        SmartyProvider.getSmarty().removeConnectionListener(connectionListener);
    }

    private void clearReferences(){
        Activity currActivity = mMyApp.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
            mMyApp.setCurrentActivity(null);
    }

    public void onSuccess(MatchMakingDialogFragment dialog, GameRoom gameRoom)
    {
        mMyApp.gm.hostLogic.gameRoom = gameRoom;
        mMyApp.gm.newMultiGame(this);
    }

    /**
     * Only success starts a game, with the room stored on gm before the multiplayer game starts;
     * cancel and the failure callbacks below do nothing, leaving the user on the menu.
     */
    @Override
    public void onMatchMakingSuccess(MatchMakingDialogFragment matchMakingDialogFragment, GameRoom gameRoom) {
        mMyApp.gm.gameRoom = gameRoom;
        mMyApp.gm.newMultiGame(this);
    }

    @Override
    public void onMatchMakingCancel(MatchMakingDialogFragment matchMakingDialogFragment) {
    }

    @Override
    public void onMatchMakingFailure(MatchMakingDialogFragment matchMakingDialogFragment, com.taltator.smarty.sdk.Error error) {
    }

    @Override
    public void onMatchMakingFailureDueToLogout(MatchMakingDialogFragment matchMakingDialogFragment) {
    }

    @Override
    public void onMatchMakingFailureDueToConnectionLost(MatchMakingDialogFragment matchMakingDialogFragment) {
    }

    private void addPlacementView(int placementId)
    {
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.bannerLayout);

        View placementView = AATKit.getPlacementView(placementId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mainLayout.addView(placementView, layoutParams);
    }

    private void removePlacementView(int placementId)
    {
        View placementView = AATKit.getPlacementView(placementId);
        if (placementView.getParent() != null) {
            ViewGroup parent = (ViewGroup) placementView.getParent();
            parent.removeView(placementView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A replay needs request code 2 together with restartGame; lastGameType 1 replays
        // training, 2 a duel, and any other value does nothing.
        if(requestCode == 2 && restartGame)
        {
            restartGame = false;

            if(GameManager.getInstance().lastGameType == 1)
                this.trainingAgain();
            else if(GameManager.getInstance().lastGameType == 2)
                this.duelAgain();
        }
    }



}
