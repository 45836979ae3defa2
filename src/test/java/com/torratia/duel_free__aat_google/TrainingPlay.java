package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.Live;

/** Plays training games through the app's own screens as a player does, in real time. */
final class TrainingPlay {

    private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    private TrainingPlay() {
    }

    /** Presses Training in the menu and opens the game screen it starts (after the ad stand-in, if it shows one). */
    static ActivityController<GameScreen> start(MainActivity menu) throws InterruptedException {
        menu.findViewById(R.id.trainingBtn).performClick();
        return open(menu, GameScreen.class);
    }

    /** Opens the activity the given one starts next (waiting for it), as Android does. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws InterruptedException {
        Live.runUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until a dialog of exactly this class shows, and gives it. */
    static Dialog dialog(Class<? extends Dialog> type) throws InterruptedException {
        Live.runUntil(type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass() == type && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the player may pick a hand. */
    static void awaitPick(GameScreen game) throws InterruptedException {
        Live.runUntil("the pick", () -> game.psrTimer != null);
    }

    /** Waits for the CPU's pick and taps the hand that beats it; the round is won. */
    static void winPick(GameScreen game) throws InterruptedException {
        GameHostLogic host = GameManager.getInstance().hostLogic;
        awaitPick(game);
        Live.runUntil("the CPU's pick", () -> host.receivedStates.size() == 1);
        PSRButton[] beating = {null, game.pg.paperButton, game.pg.scissorsButton, game.pg.rockButton};
        beating[host.receivedStates.get(0).player2PSRMove].performClick();
        Live.runUntil("the mark", () -> game.tttTimer != null);
    }

    /** Wins a round and marks a tile of the first line the CPU has no mark on. */
    static void winRound(GameScreen game) throws InterruptedException {
        winPick(game);
        List<Integer> cells = game.pg.tttGameBoard.state.state;
        int cpu = GameManager.getInstance().p2.type;
        for (int[] line : LINES) {
            if (cells.get(line[0]) != cpu && cells.get(line[1]) != cpu && cells.get(line[2]) != cpu) {
                for (int cell : line) {
                    if (cells.get(cell) == 0) {
                        game.pg.tttGameBoard.tiles.get(cell).performClick();
                        return;
                    }
                }
            }
        }
    }

    /** Wins three rounds: a line, the board is won. */
    static void winBoard(GameScreen game) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            winRound(game);
        }
    }

    /** Waits for the game's end and opens the result screen it starts; the game screen closes as on Android. */
    static ResultView result(MainActivity menu, ActivityController<GameScreen> game) throws InterruptedException {
        Live.runUntil("the game's end", () -> game.get().isFinishing());
        game.pause();
        ResultView result = open(menu, ResultView.class).get();
        game.stop().destroy();
        return result;
    }

    /** Presses a button of the result screen and returns to the menu; gives the game it starts, if any. */
    static ActivityController<GameScreen> back(ActivityController<MainActivity> menu, ResultView result, int button)
            throws InterruptedException {
        result.findViewById(button).performClick();
        assertTrue(result.isFinishing());
        shadowOf(menu.get()).receiveResult(new Intent(menu.get(), ResultView.class), Activity.RESULT_CANCELED, null);
        menu.resume();
        Live.runFor(300);
        if (shadowOf(menu.get()).peekNextStartedActivity() == null) {
            return null;
        }
        ActivityController<GameScreen> game = open(menu.get(), GameScreen.class);
        menu.pause();
        return game;
    }

    /** Answers the continue question that follows the first board. */
    static void answer(int button) throws InterruptedException {
        dialog(ContinueGameDialog.class).findViewById(button).performClick();
    }
}
