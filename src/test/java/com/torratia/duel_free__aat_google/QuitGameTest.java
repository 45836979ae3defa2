/*
 * Plays a training game through TrainingPlay and presses Back twice. On the first ConfirmDialog,
 * No keeps play going and a pick is still won. On the second, Yes ends the game. Each timer task
 * is then run once on its own thread. The result screen's reason text must still name the local
 * player's leaving.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.Live;

/** Back in a game asks to quit: No goes on, Yes ends the game with the result screen; late timer ticks do nothing there. */
@RunWith(RobolectricTestRunner.class)
public class QuitGameTest {

    @Test
    public void backAsksBeforeTheGameEnds() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<GameScreen> game = TrainingPlay.start(menu.get());
        // The menu is paused as it sits beneath the game screen; TrainingPlay.back resumes it
        // later.
        menu.pause();
        TrainingPlay.awaitPick(game.get());

        Dialog ask = back(game.get());
        assertEquals("Do you really want to leave this game?",
                Live.text(ask.findViewById(R.id.confirmDialogMessageText)));
        ask.findViewById(R.id.confirmDialogNoButton).performClick();
        assertFalse(ask.isShowing());
        TrainingPlay.winPick(game.get());
        // After No the game screen stays open.
        assertFalse(game.get().isFinishing());

        back(game.get()).findViewById(R.id.confirmDialogYesButton).performClick();
        Live.runUntil("the game's end", () -> game.get().isFinishing());
        // timer ticks posted from their threads just before the result screen shows run on it and do nothing
        for (Runnable task : new Runnable[] {new OpponentTimerTask(), new PSRTimerTask(), new TTTTimerTask()}) {
            // join waits until the tick has run and posted its work before the next task starts.
            Thread tick = new Thread(task);
            tick.start();
            tick.join();
        }
        ResultView result = TrainingPlay.result(menu.get(), game);
        // Lets the ticks posted by the tasks run on the result screen before its reason text is
        // read.
        Live.runFor(100);
        assertEquals("Local Player has left the game.",
                Live.text(result.findViewById(R.id.resultReasonText)));
    }

    private static Dialog back(GameScreen game) throws InterruptedException {
        // A full key press is sent, down then up, then the test waits for the ConfirmDialog to
        // show.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return TrainingPlay.dialog(ConfirmDialog.class);
    }
}
