/*
 * Runs one game session, either a training game with local host logic or a networked duel in a
 * game room, and turns each incoming GameState into screen updates, animations and dialogs.
 * newSingleGame and newMultiGame reset the per-game flags, build a fresh GameHostLogic and open
 * GameScreen. showGameState syncs the players' types and scores, resets or merges the TTT board,
 * plays the PSR or board result, and then hands off to prepareBoards. After a delay, prepareBoards
 * enables input for whichever side must move, or calls endGame. endGame is guarded by gameEnd,
 * leaves the room, drops the host logic and opens ResultView. As a room listener, the class also
 * turns an opponent leaving mid-game into a reported win.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.taltator.smarty.sdk.GameRoom;
import com.taltator.smarty.sdk.GameRoomManager;
import com.taltator.smarty.sdk.Smarty;
import com.taltator.smarty.sdk.SmartyProvider;
import com.taltator.smarty.sdk.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameManager implements GameRoom.StateListener, GameRoomManager.Listener{

    /**
     * Shared instance. Both getInstance and the constructor assign it, so any other `new
     * GameManager()` in this package replaces the instance that every getInstance caller sees.
     */
    private static GameManager singleton = null;
    /**
     * The continue-question dialog that is currently pending or open. The delayed show compares it
     * by identity, so replacing or clearing this field stops an older timer from showing a stale
     * dialog.
     */
    private ContinueGameDialog continueGameDialog;
    private GameRoomManager.Listener grListener;
    /**
     * Makes the "Duel continued" event go out at most once per game. Both new-game methods reset
     * it to false.
     */
    private Boolean flurryContinueSent = false;

    /**
     * Null until newSingleGame or newMultiGame sets it false. Once a state with gamesPlayed above
     * 1 arrives it becomes true and stays true for the rest of the game, which doubles the
     * reported final score.
     */
    public Boolean doubleScore;

    public Boolean p1LeftGame = false;
    /**
     * Both flags are cleared when a game starts. In this class only onUserLeave sets p2LeftGame,
     * and it does so only while the game is still running.
     */
    public Boolean p2LeftGame = false;

    /**
     * Guard for endGame. It must be false at game start, or the next endGame call would skip
     * leaving the room and opening the result screen.
     */
    private Boolean gameEnd = false;

    /**
     * Null when no game is running. onPSRSelect and prepareBoards return early on null, which is
     * how late animations and timers after endGame become no-ops.
     */
    public GameHostLogic hostLogic;
    /**
     * Must be assigned before newMultiGame is called, because that method registers listeners on
     * it straight away. endGame sets it back to null, and a null room is what marks a training
     * game when the score is reported.
     */
    public GameRoom gameRoom;

    /**
     * p1 is always the local player and p2 the opponent. Both new-game methods re-point them at
     * the application's players, so later reads here and through MyApplication refer to the same
     * objects.
     */
    public Player p1, p2;
    /**
     * The room user who starts the duel, picked from the room's isMeStarts. It is passed to the
     * host logic.
     */
    public User hostUser;

    /**
     * The last non-question state that was shown. The next state checks it to decide whether the
     * finished board must be cleared. It is null at game start, so the first state never triggers
     * a reset.
     */
    public GameState prevState;

    /**
     * 1 for a training game and 2 for a duel, set by the matching new-game method.
     */
    public Integer lastGameType = 2; // pojedynek

    public TTTBoard tttBoard;
    public GameScreen gs;

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static GameManager getInstance() {

        if(singleton == null) {
            singleton = new GameManager();
        }

        return singleton;
    }

    /**
     * Starts with the local and guest players and no host logic. Nothing game-specific is set
     * until a new-game method runs.
     */
    GameManager(){
        singleton = this;
        p1 = Player.getLocal();
        p2 = Player.getGuest();
        hostLogic = null;
    }

    public Player getP1() {
        return p1;
    }

    public Player getP2() {
        return p2;
    }


    // nowa gra w trybie single
    public void newSingleGame(Context packageContext){

        // Starts a training game against local host logic. No room or room listeners are involved,
        // so end-of-game scoring later takes the branch without a room.
        FlurryAgent.logEvent("Training started");

        // The per-game flags are reset so a previous game's doubled score, sent event or end guard
        // does not carry over into this one.
        flurryContinueSent = false;
        doubleScore = false;
        p1LeftGame = false;
        p2LeftGame = false;
        gameEnd = false;

        lastGameType = 1;

        prevState = null;


        // reset p2 do wartosci domyslnych
        MyApplication.getInstance().resetP2();
        // The guest is reset to defaults before it is read. Both fields are then re-pointed so
        // this class and MyApplication share the same player objects.
        p2 = MyApplication.getInstance().getP2();
        p1 = MyApplication.getInstance().getP1();


        // The host logic is marked as single player, host and training, and no gameRoom is
        // assigned to it.
        hostLogic = new GameHostLogic();
        hostLogic.singlePlayer = true;
        hostLogic.host = true;
        hostLogic.itsTraining = true;


        // GameScreen is opened only after hostLogic exists. Screen callbacks such as prepareBoards
        // return early while hostLogic is null.
        Intent intent = new Intent(packageContext, GameScreen.class);
        packageContext.startActivity(intent);
    }

    public void newMultiGame(Context packageContext) {

        // Starts a duel in the already assigned gameRoom. The per-game resets match newSingleGame.
        FlurryAgent.logEvent("Duel started");

        flurryContinueSent = false;
        doubleScore = false;
        p1LeftGame = false;
        p2LeftGame = false;
        gameEnd = false;

        lastGameType = 2;

        prevState = null;

        // Registers for room state events and room-manager events so onUserLeave and
        // onGameRoomExit reach this manager. endGame removes the state listener and onGameRoomExit
        // removes the manager listener.
        Smarty smarty = SmartyProvider.getSmarty();
        gameRoom.addStateListener(this);
        smarty.getGameRoomManager().addListener(this);

        // The joined user reporting isItMe is bound to the local player, and every other user to
        // the opponent; with more than one other user, the last one wins. Both the fields and the
        // application's players are set, because the fields can still point at older objects until
        // they are re-pointed below.
        for (User smu : gameRoom.getJoinedUsers()) {
            if(smu.isItMe()){
                p1.smUser = smu;
                p1.setupWithSMUser(smu);
                MyApplication.getInstance().getP1().smUser = smu;
                MyApplication.getInstance().getP1().setupWithSMUser(smu);
            }else{
                p2.smUser = smu;
                p2.setupWithSMUser(smu);
                MyApplication.getInstance().getP2().smUser = smu;
                MyApplication.getInstance().getP2().setupWithSMUser(smu);
            }

        }


        // The host user is whichever side the room says starts. This is the same rule that sets
        // hostLogic.host below, so the two always agree.
        if(gameRoom.isMeStarts()) {
            hostUser = p1.smUser;
        }else {
            hostUser = p2.smUser;
        }

        p1 = MyApplication.getInstance().getP1();
        p2 = MyApplication.getInstance().getP2();

        // When the local and guest colors are equal, the guest gets a random color different from
        // the local one, so the two sides can be told apart.
        if(Player.getLocal().color == Player.getGuest().color){
            Player.getGuest().color = GameColors.randomSMColorDifferentTo(Player.getLocal().color);
        }

        // The host logic gets the room, the host user and the host flag before startWithPlayers.
        // It receives the re-pointed p1 and p2, so it works on the application's player objects.
        hostLogic = new GameHostLogic();
        hostLogic.gameRoom = gameRoom;

        hostLogic.singlePlayer = false;
        hostLogic.hostUser = hostUser;
        hostLogic.host = hostLogic.gameRoom.isMeStarts();
        hostLogic.itsTraining = false;

        hostLogic.startWithPlayers(p1,p2);


        Log.d("DD", "hostLogic onInitMulti: " + hostLogic.toString());

        // The screen is opened only after the host logic has started with both players.
        Intent intent = new Intent(packageContext, GameScreen.class);
        packageContext.startActivity(intent);
    }

    /**
     * Ends the session at most once. A second call, for example from onGameRoomExit or a delayed
     * prepareBoards, finds gameEnd set and does nothing.
     */
    public void endGame(){

        if(!gameEnd){
            gameEnd = true;

            // The room is left and the state listener removed only for a duel. The field is
            // cleared in both cases so the next game starts without a room.
            if(gameRoom != null) {
                SmartyProvider.getSmarty().getGameRoomManager().leaveGameRoom(gameRoom);
                gameRoom.removeStateListener(this);
            }

            gameRoom = null;

            // The host logic is exited and then dropped. From here on, onPSRSelect and
            // prepareBoards see null and return, so late animation callbacks cannot restart turns.
            if(hostLogic != null){
                hostLogic.exit();
            }
            hostLogic = null;

            final GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();
            // The timers stop here, so no tick reaches ResultView.
            gameScreen.stopOpponentTimer(); gameScreen.stopPSRTimer(); gameScreen.stopTTTTimer();
            // new Handler() binds to the calling thread's Looper, so endGame has to run on a
            // thread that has one, such as the main thread used by the prepareBoards task.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 500 ms, ResultView is started for a result from the main activity with
                    // request code 2, and only then is the captured game screen finished.
                    Intent i = new Intent(MyApplication
                            .getInstance().mainActivity, ResultView.class);
                    MyApplication.getInstance().
                            mainActivity.startActivityForResult(i, 2);

                    gameScreen.finish();
                }
            }, 500);

        }

    }

    /**
     * Starts the host logic when a game is set up. It does nothing when no game is running.
     */
    public void start(){
        if(hostLogic != null) {
            hostLogic.start();
        }
    }


    // player selected PSR State
    public void onPSRSelect(int type){
        if (hostLogic == null) return; // a pick whose animation ends after endGame() does nothing

        // The PSR timer is stopped first, so no timeout for this round is still running when the
        // pick is hidden and sent. The pick goes out through the application's local player.
        GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();

        gameScreen.stopPSRTimer();
        System.out.println("Selected PSR: " + type);
        Log.d("DD","Selected PSR: " + type);

        gameScreen.pg.hidePlayerMovePSR();
        MyApplication.getInstance().getP1().respondWithUserGameStatePSR(type);
    }


    // player selected TTT Tile
    public void onTTTSelect(int move, int type){

        // The board is disabled before the answer is sent, so a second tap cannot send another
        // move. The move and type arguments are not read here: the whole on-screen board state is
        // sent instead.
        GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();

        gameScreen.pg.hidePlayerMoveTTT();
        gameScreen.setTTTEnabled(false);
        MyApplication.getInstance().getP1().respondWithUserGameStateTTT(gameScreen.pg.tttGameBoard.state);

        // The TTT timer is stopped only after the board state has been sent.
        gameScreen.stopTTTTimer();
    }

    /**
     * Puts the opponent's type and win count on the top bar and the local player's on the bottom
     * bar. The state slot is chosen by comparing ids with p1. Example: player1ID 7 and p1.playerId
     * 7 send player2TTTType and player2Wins to the top bar. If neither id matches, the bars stay
     * unchanged.
     */
    public void refreshBar(GameState state){

        GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();

        if(state.player1ID.intValue() == p1.playerId.intValue()){

            gameScreen.setTopBarType(state.player2TTTType);
            gameScreen.setBottomBarType(state.player1TTTType);

            gameScreen.setTopBarScore(state.player2Wins);
            gameScreen.setBottomBarScore(state.player1Wins);

        }else if(state.player2ID.intValue() == p1.playerId.intValue()){

            gameScreen.setTopBarType(state.player1TTTType);
            gameScreen.setBottomBarType(state.player2TTTType);

            gameScreen.setTopBarScore(state.player1Wins);
            gameScreen.setBottomBarScore(state.player2Wins);

        }
    }

    public void showGameState(GameState state){

        // gamesPlayed above 1 means the duel was continued. Example: gamesPlayed 2 sets
        // doubleScore, so a local score of 4 is later reported as 8.
        if(state.gamesPlayed > 1){
            doubleScore = true;
        }

        if(state.gamesPlayed > 1 && !flurryContinueSent){
            FlurryAgent.logEvent("Duel continued");
            flurryContinueSent = true;
        }

        System.out.println(state.toString());
        Log.d("DD", "test showGameState\n" + state.toString());

        final GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();


        // Input is disabled for every incoming state. prepareBoards enables it again later when
        // the local side has to move.
        gameScreen.setTTTEnabled(false);


        // Types and scores are copied from whichever state slot holds the local id, so p1 always
        // holds the local side. Bars get only the types here; win counts are set by refreshBar
        // further down, for non-question states.
        if(state.player1ID.intValue() == p1.playerId.intValue()){

            p1.type = state.player1TTTType.intValue();
            p2.type = state.player2TTTType.intValue();

            p1.score = state.player1Score.intValue();
            p2.score = state.player2Score.intValue();

            gameScreen.setTopBarType(state.player2TTTType);
            gameScreen.setBottomBarType(state.player1TTTType);

        }else if(state.player2ID.intValue() == p1.playerId.intValue()){

            p2.type = state.player1TTTType.intValue();
            p1.type = state.player2TTTType.intValue();

            p2.score = state.player1Score.intValue();
            p1.score = state.player2Score.intValue();

            gameScreen.setTopBarType(state.player1TTTType);
            gameScreen.setBottomBarType(state.player2TTTType);

        }

        // If the previously shown board had no moves left or was won by type 1 or 2, a fresh empty
        // board replaces it in both the incoming state and the host's current state, so the
        // finished board's marks are not shown again.
        if( prevState != null &&
                ( !prevState.tttState.hasMoves() ||
                prevState.tttState.checkWinStatewithType(1) ||
                prevState.tttState.checkWinStatewithType(2) ) ){
            state.tttState = new TTTBoardState();
            hostLogic.currentState.tttState = new TTTBoardState();
        }

       // mergowanie plansz
        if(!state.tttState.empty()){

            // Only a non-empty incoming board is merged with the board on screen. Skipping the
            // merge for an empty board keeps a reset from above from being refilled with old
            // marks.
            state.tttState.mergeWithBoardState(gameScreen.pg.tttGameBoard.state);
        }


        // The board is shown after the reset or merge, so it reflects the combined state.
        gameScreen.showTTTState(state.tttState);

        // wyswietlenie pytania - kontynuowac gre wielokrotna czy nie
        if(state.question){

            // A question state asks the local player whether to continue the multi-game duel. The
            // message starts with the board's outcome line, then adds the question text.
            String msg = new String();

            // The draw text is set when no winning move is left. A win or loss line found
            // below replaces it. If neither applies, the message holds only the question.
            if(!state.tttState.hasWinMoves()){
                msg = MyApplication.getAppContext().getString(R.string.game_info_dialog_draw_game) + "\n";
            }

            if(state.tttState.checkWinStatewithType(1) ||
                    state.tttState.checkWinStatewithType(2)){

                // Win or loss is decided by the application players' types. Example: local type 1
                // on a board won with type 1 gives the "you won" line. If the winning type matches
                // neither player, the draw text or empty text stays in place.
                if(state.tttState.checkWinStatewithType(MyApplication.getInstance().getP1().type)) {
                    msg = MyApplication.getAppContext().getString(R.string.game_info_dialog_you_won) + "\n";
                }else if(state.tttState.checkWinStatewithType(MyApplication.getInstance().getP2().type)){
                    msg = MyApplication.getAppContext().getString(R.string.game_info_dialog_you_loose) + "\n";
                }
            }

            // Each question state builds a new dialog and stores it in the field. A pending show
            // from an earlier question then finds a different dialog in the field and skips
            // showing its own. The dialog cannot be cancelled by back, and dissmissAfter is set to
            // 5000.
            continueGameDialog = new ContinueGameDialog(gameScreen);
            continueGameDialog.setTitle(gameScreen.getString(R.string.continue_game_dialog_title_text));
            continueGameDialog.setMessage( msg+
                    gameScreen.getString(R.string.continue_game_dialog_message_text));
            continueGameDialog.setCancelable(false);
            continueGameDialog.dissmissAfter = 5000;
            // This final copy lets the button listeners and the timer refer to this particular
            // dialog, and serves as the identity checked before it is shown.
            final ContinueGameDialog contDialog = continueGameDialog;

            continueGameDialog.setNegativeButton("",
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Declining sends respondWithContinueGame(false) through the local
                            // player and then closes the dialog.
                            Player.getLocal().respondWithContinueGame(false);

                            // dismiss dialog
                            contDialog.cancel();

                        }
                    });
            continueGameDialog.setPositiveButton("",
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Accepting sends respondWithContinueGame(true) through the local
                            // player and then closes the dialog.
                            Player.getLocal().respondWithContinueGame(true);

                            // dismiss dialog
                            contDialog.cancel();
                        }
                    });
            // The dialog is shown 900 after the state arrives, if it is still the open question. It
            // is posted to the UI thread because the Timer runs on its own thread.
            new Timer().schedule( new TimerTask() {
                @Override
                public void run() {
                    MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (continueGameDialog == contDialog) contDialog.show();
                        }
                    });
                }
            }, 900);

        }else{

            // Any non-question state closes a pending or open question dialog and clears the
            // field. A show that is still scheduled then sees a mismatch and does nothing.
            if(continueGameDialog != null){
                continueGameDialog.cancel();
                continueGameDialog = null;
            }


            // Win counts are refreshed only for non-question states.
            refreshBar(state);



            if(state.endGame){
                // At game end all three timers stop and both turn indicators are switched off
                // before scoring.
                gameScreen.stopOpponentTimer();
                gameScreen.stopPSRTimer();
                gameScreen.stopTTTTimer();

                gameScreen.itsOpponentMove(false);
                gameScreen.itsYourMove(false);

                // Only a strictly higher local score counts as a win. Example: 3 against 3 reports
                // a loss.
                boolean winner = false;
                if(p1.score > p2.score){
                    winner = true;
                }

                // Example: local score 5 in a continued duel gives finalScore 10; without
                // continuation it stays 5.
                int finalScore = p1.score;

                if(doubleScore){
                    finalScore = p1.score*2;
                }


                // A duel is reported to match history and the leaderboard only while its room is
                // in PLAYING. Without a room, the score is submitted when signed in. Otherwise it
                // is added to "scoreToSubmit" in the default preferences, where a missing key
                // counts as 0. Example: a stored 10 plus finalScore 8 leaves 18.
                if(gameRoom != null) {
                    if(gameRoom.getState().equals(GameRoom.State.PLAYING)) {
                        SmartyProvider.getSmarty().getMatchHistoryManager().reportMatch(winner, finalScore);

                        SmartyProvider.getSmarty().getLeaderboardManager()
                                .submitScore("5F113640-61D5-11E5-A837-0800200C9A66", finalScore); // the High score board
                    }


                }else {

                    if (SmartyProvider.getSmarty().isAuthenticated()) {
                        SmartyProvider.getSmarty().getLeaderboardManager()
                                .submitScore("5F113640-61D5-11E5-A837-0800200C9A66", finalScore); // the High score board
                    }else{
                        // not signed in - keep the score to submit later
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putInt("scoreToSubmit",
                                prefs.getInt("scoreToSubmit", 0) + finalScore);
                        ed.apply();
                    }
                }

                // The session ends 2000 ms later on this thread's Handler. Until then the result
                // stays on screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endGame();
                    }
                }, 2000);
            }


            // Turn indicators are cleared here, and the opponent timer is started whichever slot
            // matches and whichever inner branch is taken. prepareBoards later sets the indicators
            // for the side that moves.
            gameScreen.itsOpponentMove(false);
            gameScreen.itsYourMove(false);

            if(state.player1ID.intValue() == p1.playerId.intValue()){

                if(state.player2DidMove == false && state.player2Start == true){
                    gameScreen.startOpponentTimer();
                }else{
                    gameScreen.startOpponentTimer();
                }

            }else if(state.player2ID.intValue() == p1.playerId.intValue()){

                if(state.player1DidMove == false && state.player1Start == true){
                    gameScreen.startOpponentTimer();
                }else{
                    gameScreen.startOpponentTimer();
                }

            }

            // Stored before the outcome branches, so the next state's board-reset check looks at
            // this board.
            prevState = state;

            // ktos wygral plansze - miganie zwycieskich pol
            if(state.tttState.checkWinStatewithType(1) ||
                    state.tttState.checkWinStatewithType(2)){

                // A board win that does not end the game makes the winning tiles blink together
                // after 900 ms and then shows a result dialog. When the game ends, this step is
                // skipped because endGame is already scheduled.
                if(!state.endGame) {

                    // Final copy, so the animation listener can read this state after the method
                    // has returned.
                    final GameState st = state;

                    // The winning moves are indexes into the on-screen tile list. Each one adds
                    // that tile's triple-blink animator, and all of them play at once.
                    List<Integer> l = state.tttState.winningMoves();
                    System.out.println("Winning moves: " + state.tttState.winningMoves().toString());

                    List<Animator> animItems = new ArrayList<Animator>();

                    for (Integer tilePos : l) {
                        animItems.add(gameScreen.pg.tttGameBoard.tiles.get(tilePos.intValue()).trippleBlinkAnimatorObject());
                    }
                    AnimatorSet winAnim = new AnimatorSet();
                    winAnim.playTogether(animItems);
                    winAnim.setStartDelay(900);
                    winAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // The message is chosen from the winning type against the local and
                            // opponent types. If neither matches, the dialog has no message set.
                            final ConfirmAcceptDialog dialog = new ConfirmAcceptDialog(MyApplication.getInstance()
                                    .getCurrentActivity());

                            if(st.tttState.checkWinStatewithType(GameManager.getInstance().getP1().type)){
                                dialog.setMessage(MyApplication.getAppContext().getString(R.string.game_info_dialog_you_won));
                            }else if(st.tttState.checkWinStatewithType(GameManager.getInstance().getP2().type)){
                                dialog.setMessage(MyApplication.getAppContext().getString(R.string.game_info_dialog_you_loose));
                            }

                            // dissmissAfter is set to 4000. Only the button calls prepareBoards,
                            // so the next turn is set up when the player presses it.
                            dialog.dissmissAfter = 4000;


                            dialog.setNegativeButton("",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // dismiss dialog
                                            dialog.cancel();

                                            prepareBoards();
                                        }
                                    });
                            dialog.show();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    winAnim.start();
                }

            }else{

                // No winning move left counts as a drawn board. The draw dialog is shown, and the
                // next turn is set up when its button is pressed.
                if (!state.tttState.hasWinMoves()) { // pelna plansza
                    /*
                    * wyswietl dialog ze gre zakonczono remisem
                    * */
                    final ConfirmAcceptDialog dialog = new ConfirmAcceptDialog(MyApplication.getInstance()
                            .getCurrentActivity());
                    dialog.setTitle("");
                    dialog.setMessage(
                            MyApplication.getAppContext().getString(R.string.game_info_dialog_draw_game));
                    dialog.dissmissAfter = 4000;


                    dialog.setNegativeButton("",
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    // dismiss dialog
                                    dialog.cancel();

                                    prepareBoards();
                                }
                            });
                    dialog.show();

                } else if (state.psr) {
                    // state psr


                    Log.d("DD", "state is PSR");
                    // For a PSR round, equal picks in the range 1 to 3 are a draw. Example: 2 and
                    // 2 play the draw animation; 0 and 0 fail the range check and fall to the
                    // standard next move.
                    Log.d("DD-showState","state is PSR");


                    if(state.player1PSRMove.intValue() == state.player2PSRMove.intValue() &&
                            state.player1PSRMove.intValue() > 0 && state.player1PSRMove.intValue() < 4){

                        // wyswietlic remis nad gwiazda
                        if(state.player1ID.intValue() == p1.playerId.intValue()){

                            // With the local side in slot 1, the opponent's pick comes from slot
                            // 2. The opponent's shown pick is reset first, and the draw animation
                            // then runs.
                            gameScreen.pg.resetOpponentPSR();

                            int opponentPSRMove = state.player2PSRMove;

                            AnimatorSet drawAnim = gameScreen.pg.drawGameAnimation();
                            drawAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // When the animation starts, the cloud appears at 300 ms and
                                    // the opponent's pick at 400 ms. Both are posted to the UI
                                    // thread because Timer tasks run on their own thread.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance()
                                                    .getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gameScreen.pg.showCloud();
                                                }
                                            });
                                        }
                                    }, 300);
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gameScreen.pg.setOpponentPSRType(opponentPSRMove);
                                                }
                                            });
                                        }
                                    }, 400);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The next turn is set up only after the draw animation ends.
                                    prepareBoards();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            drawAnim.start();

                            // wyswietlenie gwiazdy
                        } else if(state.player2ID.intValue() == p1.playerId.intValue()){

                            // Mirror case for the local side in slot 2: the opponent's pick comes
                            // from slot 1, with the same timing and follow-up.
                            gameScreen.pg.resetOpponentPSR();

                            int opponentPSRMove = state.player1PSRMove;

                            AnimatorSet drawAnim = gameScreen.pg.drawGameAnimation();
                            drawAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance()
                                                    .getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gameScreen.pg.showCloud();
                                                }
                                            });
                                        }
                                    }, 300);
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gameScreen.pg.setOpponentPSRType(opponentPSRMove);
                                                }
                                            });
                                        }
                                    }, 400);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    prepareBoards();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            drawAnim.start();

                        }

                    }else{
                        // standard next move
                        new Timer().schedule(new TimerTask() {
                            // prepareBoards does its view work through runOnUiThread, so it can be
                            // called from this Timer thread. The 400 ms delay comes on top of
                            // prepareBoards' own 600 ms.
                            @Override
                            public void run() {
                                prepareBoards();
                            }
                        }, 400);
                    }

                } else if (state.ttt) {

                    // A TTT state where neither side has moved on the board yet follows a decided
                    // PSR round. When both picks are non-zero, the PSR result is animated first;
                    // otherwise the boards are prepared straight away.
                    if (state.player1DidMove == false && state.player2DidMove == false){

                        if(state.player1PSRMove != 0 && state.player2PSRMove != 0) {

                            if (state.player1ID.intValue() == p1.playerId.intValue()) {

                                // With the local side in slot 1, its own pick is player1PSRMove.
                                // The opponent's shown pick is reset before the result animation,
                                // which reveals the opponent's pick later.
                                gameScreen.pg.resetOpponentPSR();

                                final int opponentPSRType = state.player2PSRMove;

                                // player1 won
                                if(GameHostLogic.playerPSRStateWinsWithState(state.player1PSRMove.intValue(),
                                        state.player2PSRMove.intValue())){

                                    // If the local pick beats the opponent's according to
                                    // playerPSRStateWinsWithState, this animation shows the cloud
                                    // at 300 ms, and at 600 ms the opponent's pick together with
                                    // setOpponentBroken. prepareBoards follows when it ends.
                                    AnimatorSet w = gameScreen.pg.opponentWinGameAnimation();
                                    w.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance()
                                                            .getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.showCloud();
                                                        }
                                                    });
                                                }
                                            }, 300);
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.setOpponentPSRType(opponentPSRType);
                                                            gameScreen.pg.setOpponentBroken();
                                                        }
                                                    });
                                                }
                                            }, 600);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            prepareBoards();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    w.start();
                                }else

                                    // player2 won
                                    if (GameHostLogic.playerPSRStateWinsWithState(state.player2PSRMove.intValue(),
                                            state.player1PSRMove.intValue())) {

                                        // If the opponent's pick wins, this animation shows the
                                        // cloud at 300 ms, and at 600 ms the opponent's pick
                                        // together with setPlayerBroken. prepareBoards follows
                                        // when it ends.
                                        AnimatorSet l = gameScreen.pg.playerWinGameAnimation();
                                        l.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        MyApplication.getInstance()
                                                                .getCurrentActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                gameScreen.pg.showCloud();
                                                            }
                                                        });
                                                    }
                                                }, 300);
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                gameScreen.pg.setOpponentPSRType(opponentPSRType);
                                                                gameScreen.pg.setPlayerBroken();
                                                            }
                                                        });
                                                    }
                                                }, 600);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                prepareBoards();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        l.start();
                                    }


                            } else if (state.player2ID.intValue() == p1.playerId.intValue()) {

                                // Mirror case for the local side in slot 2: its own pick is
                                // player2PSRMove, the opponent's is player1PSRMove. Here only the
                                // opponent's pick is revealed at 600 ms.
                                gameScreen.pg.resetOpponentPSR();

                                final int opponentPSRType = state.player1PSRMove;


                                if (GameHostLogic.playerPSRStateWinsWithState(state.player2PSRMove.intValue(),
                                        state.player1PSRMove.intValue())) {

                                    // The local pick wins here, so the opponent-win animation
                                    // runs, and prepareBoards follows when it ends.
                                    AnimatorSet w = gameScreen.pg.opponentWinGameAnimation();
                                    w.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance()
                                                            .getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.showCloud();
                                                        }
                                                    });
                                                }
                                            }, 300);

                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.setOpponentPSRType(opponentPSRType);
                                                        }
                                                    });
                                                }
                                            }, 600);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            prepareBoards();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    w.start();

                                } else if (GameHostLogic.playerPSRStateWinsWithState(state.player1PSRMove.intValue(),
                                        state.player2PSRMove.intValue())) {


                                    // The opponent's pick wins here, so the player-win animation
                                    // runs, and prepareBoards follows when it ends.
                                    AnimatorSet l = gameScreen.pg.playerWinGameAnimation();
                                    l.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance()
                                                            .getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.showCloud();
                                                        }
                                                    });
                                                }
                                            }, 300);
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gameScreen.pg.setOpponentPSRType(opponentPSRType);
                                                        }
                                                    });
                                                }
                                            }, 600);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            prepareBoards();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    l.start();

                                }



                            }

                        }else{
                            // When either PSR pick is 0, there is no PSR result to animate, so the
                            // boards are prepared at once.
                            prepareBoards();


                        }

                    }else{
                        // standard next move
                        new Timer().schedule(new TimerTask() {
                            // A board move in an ongoing TTT phase sets up the next turn after 600
                            // ms.
                            @Override
                            public void run() {
                                prepareBoards();
                            }
                        }, 600);
                    }
                } else if (state.endGame || state.continueGame) {

                    // End or continue states go straight to prepareBoards. For an end state,
                    // prepareBoards calls endGame, whose guard absorbs the endGame already
                    // scheduled above.
                    prepareBoards();


                }
            }

        }

    }

    /**
     * Sets up input for the next turn from the host's current state, not from the state just
     * shown. After 600 ms it runs on the UI thread: it dims both inputs, then either ends the game
     * or undims and enables the phase that is active for the local side.
     */
    public void prepareBoards(){

        Log.d("DD", "prepareBoards");
        if (hostLogic == null) return; // a board-result dialog going on by itself after endGame() does nothing

        final GameScreen gameScreen = (GameScreen)MyApplication.getInstance().getCurrentActivity();
        // The state object is captured before the delay, and the same object is used when the task
        // runs.
        final GameState state = hostLogic.currentState;

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                gameScreen.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hostLogic == null) return; // after endGame() the timers stay stopped

                        // Both inputs start dimmed, and each branch undims only the one its phase
                        // uses.
                        gameScreen.setPSRDimmed(true);
                        gameScreen.setTTTDimmed(true);

                        // An end state stops all timers and ends the session. endGame's guard
                        // makes a repeat call do nothing.
                        if(state.endGame){

                            gameScreen.stopOpponentTimer();
                            gameScreen.stopPSRTimer();
                            gameScreen.stopTTTTimer();


                            GameManager.getInstance().endGame();

                        }else {

                            Log.d("DD", "prepareBoards2 p1ID " + MyApplication.getInstance().getP1().playerId +
                                    " p2ID " + MyApplication.getInstance().getP2().playerId +
                                    " statep1ID " + state.player1ID + " statep2ID " + state.player2ID);

                            // wykonanie na jednym urzadzeniu - dla ktorego p1 to local device
                            if (state.player1ID.intValue() == GameManager.getInstance().p1.playerId.intValue()) {

                                Log.d("DD", "prepareBoards P1 to ja");


                                // In the PSR phase both players pick at once. That is why the
                                // picks are reset, the PSR timer started and both turn indicators
                                // switched on, while the board stays disabled and shrinks to 0.6
                                // scale.
                                if (state.psr) {

                                    gameScreen.resetPSR();
                                    gameScreen.setPSRDimmed(false);
                                    gameScreen.startPSRTimer();

                                    gameScreen.pg.hideOpponentsMove();
                                    gameScreen.pg.hidePlayerMoveTTT();

                                    gameScreen.pg.showPlayerMovePSR();

                                    gameScreen.itsOpponentMove(true);
                                    gameScreen.itsYourMove(true);


                                    gameScreen.setTTTEnabled(false);

                                    gameScreen.showTTTScaledAnimated(0.6f);

                                } else if (state.ttt) {

                                    // In the TTT phase the board returns to full scale and PSR
                                    // input is disabled.
                                    gameScreen.setTTTDimmed(false);
                                    gameScreen.setPSREnabled(false);


                                    gameScreen.showTTTScaledAnimated(1.0f);


                                    // The opponent in slot 2 still has to move, so only the
                                    // opponent's prompt and indicator are shown and the board
                                    // stays disabled.
                                    if (state.player2Start == true && !state.player2DidMove) {

                                        gameScreen.pg.hidePlayerMovePSR();
                                        gameScreen.pg.hidePlayerMoveTTT();
                                        gameScreen.pg.showOpponentsMove();

                                        gameScreen.setTTTEnabled(false);

                                        gameScreen.itsOpponentMove(true);
                                        gameScreen.itsYourMove(false);
                                    }

                                    // The local player in slot 1 moves when it starts and has not
                                    // moved yet. Example: player1Start true and player1DidMove
                                    // false enable the board and start the TTT timer. In every
                                    // other case the else branch disables the board.
                                    if (state.player1Start == true && !state.player1DidMove) {

                                        gameScreen.setTTTEnabled(true);
                                        gameScreen.startTTTTimer();

                                        gameScreen.pg.hideOpponentsMove();
                                        gameScreen.pg.hidePlayerMovePSR();
                                        gameScreen.pg.showPlayerMoveTTT();

                                        gameScreen.itsOpponentMove(false);
                                        gameScreen.itsYourMove(true);
                                    } else {
                                        gameScreen.setTTTEnabled(false);


                                        Log.d("DD-game-ui", "tu 1");
                                    }

                                }

                                // wykonanie na drugim urzadzeniu - dla ktorego p2 to local device
                            } else if (state.player2ID.intValue() == GameManager.getInstance().p1.playerId.intValue()) {

                                Log.d("DD", "prepareBoards P2 to ja");



                                // Mirror of the slot 1 case with the local player in slot 2: the
                                // same PSR setup, and the TTT checks use the slot 2 flags for the
                                // local player.
                                if (state.psr) {

                                    gameScreen.resetPSR();
                                    gameScreen.setPSRDimmed(false);
                                    gameScreen.startPSRTimer();

                                    gameScreen.pg.hideOpponentsMove();
                                    gameScreen.pg.hidePlayerMoveTTT();

                                    gameScreen.pg.showPlayerMovePSR();

                                    gameScreen.itsYourMove(true);
                                    gameScreen.itsOpponentMove(true);


                                    gameScreen.setTTTEnabled(false);

                                    gameScreen.showTTTScaledAnimated(0.6f);

                                } else if (state.ttt) {

                                    gameScreen.setTTTDimmed(false);
                                    gameScreen.setPSREnabled(false);


                                    gameScreen.showTTTScaledAnimated(1.0f);


                                    // The opponent in slot 1 still has to move, so its prompt and
                                    // indicator are shown and the board stays disabled.
                                    if (state.player1Start == true && !state.player1DidMove) {

                                        gameScreen.pg.hidePlayerMovePSR();
                                        gameScreen.pg.hidePlayerMoveTTT();
                                        gameScreen.pg.showOpponentsMove();

                                        gameScreen.setTTTEnabled(false);

                                        gameScreen.itsOpponentMove(true);
                                        gameScreen.itsYourMove(false);
                                    }

                                    // The local player in slot 2 starts and has not moved yet, so
                                    // the board is enabled and the TTT timer started. Otherwise
                                    // the board is disabled.
                                    if (state.player2Start == true && !state.player2DidMove) {

                                        gameScreen.setTTTEnabled(true);
                                        gameScreen.startTTTTimer();

                                        gameScreen.pg.hideOpponentsMove();
                                        gameScreen.pg.hidePlayerMovePSR();
                                        gameScreen.pg.showPlayerMoveTTT();

                                        gameScreen.itsOpponentMove(false);
                                        gameScreen.itsYourMove(true);
                                    } else {
                                        gameScreen.setTTTEnabled(false);

                                        Log.d("DD-game-ui", "tu 2");
                                    }

                                }

                            }

                            Log.d("DD", "prepareBoards KONIEC");



                            // Runs after the phase setup. On a won board that does not end the
                            // game, it resets the PSR picks and disables the board again,
                            // overriding any enabling above, so no move can be made on the
                            // finished board.
                            if (state.tttState.checkWinStatewithType(1) ||
                                    state.tttState.checkWinStatewithType(2)) {

                                if (!state.endGame) {

                                    gameScreen.resetPSR();
                                    gameScreen.setTTTEnabled(false);
                                }
                            }
                        }
                    }
                });
            }
        }, 600);

    }


    /**
     * Room state changes need no action here. The scoring paths read the room state directly when
     * they need it.
     */
    @Override
    public void onStateChange(GameRoom gameRoom) {

    }

    /**
     * Players are bound from the joined users in newMultiGame, so later joins are ignored.
     */
    @Override
    public void onUserJoin(GameRoom gameRoom, User user) {

    }

    /**
     * Only another user leaving is handled. If the game has not ended yet, the local player is
     * reported as the winner with the current score, doubled after a continue, but only while this
     * manager's room is in PLAYING.
     */
    @Override
    public void onUserLeave(GameRoom gameRoom, User user) {

        Smarty smarty = SmartyProvider.getSmarty();

        // przeciwnik opuscil pokoj
        if (!user.equals(smarty.getMySelf())) {

            // autowa wygrana
            if(!hostLogic.currentState.endGame){

                // Example: a local score of 3 in a continued duel is reported as 6.
                int finalScore = p1.score;

                if(doubleScore){
                    finalScore = p1.score*2;
                }


                if(this.gameRoom != null) {
                    if(this.gameRoom.getState().equals(GameRoom.State.PLAYING)) {
                        SmartyProvider.getSmarty().getMatchHistoryManager().reportMatch(true, finalScore);

                        SmartyProvider.getSmarty().getLeaderboardManager()
                                .submitScore("5F113640-61D5-11E5-A837-0800200C9A66", finalScore); // the High score board
                    }


                }
            }


            // The room passed in with the event is left, not this.gameRoom.
            smarty.getGameRoomManager().leaveGameRoom(gameRoom);


            // p2LeftGame is set after the room has been left, and only while the game runs: leaving
            // after a normal finish is no quit.
            p2LeftGame = !hostLogic.currentState.endGame;

        }

    }

    @Override
    public void onGameRoomJoin(GameRoomManager gameRoomManager, GameRoom gameRoom) {

    }

    /**
     * The manager listener is removed before endGame. endGame's guard makes this a no-op when the
     * session has already ended.
     */
    @Override
    public void onGameRoomExit(GameRoomManager gameRoomManager, GameRoom gameRoom) {


        Smarty smarty = SmartyProvider.getSmarty();
        smarty.getGameRoomManager().removeListener(this);

        endGame();

    }

    /**
     * Join errors are not handled by this manager.
     */
    @Override
    public void onGameRoomJoinError(GameRoomManager gameRoomManager, com.taltator.smarty.sdk.Error error) {

    }
}
