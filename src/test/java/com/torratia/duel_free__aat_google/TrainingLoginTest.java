/*
 * Checks that a training score is kept while the app is logged out and sent once it logs in. One
 * board is won offline, leaving 1 in "scoreToSubmit". The server is then started, and after
 * authentication nothing remains pending. A second board, played while logged in, is sent at once
 * and never stored. Finally the overall high-score tab must list the player first with both
 * boards' points.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.taltator.smarty.sdk.LeaderboardActivity;
import com.taltator.smarty.sdk.LeaderboardSummaryActivity;
import com.taltator.smarty.sdk.SmartyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import support.Live;

/** A training score is kept while nobody is logged in, sent at the login, and sent at once when logged in. */
@RunWith(RobolectricTestRunner.class)
public class TrainingLoginTest extends LoginLater {

    @Test
    public void scoresReachTheHighScores() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu.get());
        assertFalse(SmartyProvider.getSmarty().isAuthenticated());
        playOneBoard(menu);
        // One won board stores 1 pending point, since no server is reachable.
        assertEquals(1, prefs.getInt("scoreToSubmit", 0));

        startServer();
        Live.runUntil("the login", () -> SmartyProvider.getSmarty().isAuthenticated());
        // At login the pending point is submitted and the stored value drops to 0.
        assertEquals(0, prefs.getInt("scoreToSubmit", 0));
        playOneBoard(menu);
        // Logged in, the score goes out directly and nothing is stored.
        assertEquals(0, prefs.getInt("scoreToSubmit", 0));

        menu.get().findViewById(R.id.highScoreButton).performClick();
        LeaderboardActivity board = TrainingPlay.open(menu.get(), LeaderboardActivity.class).get();
        // Robolectric's TabHost starts no tab activity: the overall tab's is started as the tab would
        Intent tab = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(board.getTabHost()).getSpecByTag("overall")).getContentAsIntent();
        ListView leaders = Robolectric.buildActivity(LeaderboardSummaryActivity.class, tab).setup().get()
                .findViewById(com.taltator.smarty.sdk.R.id.smarty__fragment_leaderboard__list_leaders);
        Live.runUntil("the high scores", leaders::isShown);
        // The row reads rank, display name, score: rank 1 and 2 points, the 1 sent at login plus
        // the 1 sent directly.
        assertEquals("1 " + SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName() + " 2",
                Live.text(leaders.getAdapter().getView(0, null, leaders)));
    }

    /** Training from the menu: one board won, No to the continue question, back to the menu. */
    private static void playOneBoard(ActivityController<MainActivity> menu) throws InterruptedException {
        ActivityController<GameScreen> game = TrainingPlay.start(menu.get());
        // The menu is paused while the game screen covers it; TrainingPlay.back resumes it.
        menu.pause();
        // Three won rounds complete a line and win the board, which brings up the continue
        // question.
        TrainingPlay.winBoard(game.get());
        // The cancel image button answers the continue question with No, so the game ends and the
        // result screen starts.
        TrainingPlay.answer(R.id.confirmDialogCancelImageButton);
        // The result screen's Menu button leads back without starting a new game.
        TrainingPlay.back(menu, TrainingPlay.result(menu.get(), game), R.id.resultMenuButton);
    }
}
