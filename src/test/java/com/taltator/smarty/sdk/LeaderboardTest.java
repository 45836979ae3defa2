/*
 * Checks the leaderboard summary against three real scores. Two plain SmartFox clients and the
 * app's logged-in user each submit a score to BOARD. The SDK's summary is then read back as "rank
 * name score" strings. The expected order, 50 then 30 then 10, puts the app's user second.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.SmartFox;
import support.Live;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends Online {

    @Test
    public void summaryRanksSeveralUsersScores() throws Exception {
        Smarty smarty = logIn();
        // The names of these accounts are not fixed here; the expected ranking reads each one back
        // from its client's getMySelf.
        SmartFox first = Live.login("", "first1"), third = Live.login("", "third3"); // two other phones
        Live.ext(first, "game.leaderboard.submitScore", "identifier", BOARD, "score", 50L);
        Live.ext(third, "game.leaderboard.submitScore", "identifier", BOARD, "score", 10L);
        // result waits for the reply and fails on an error, so the app's own score is stored
        // before the summary is asked for.
        result(smarty.getLeaderboardManager().submitScore(BOARD, 30));

        LeaderboardSummary summary = result(smarty.getLeaderboardManager()
                .getLeaderboardSummary(BOARD, 3, 3, LeaderboardSummaryType.OVERALL, "en"));
        List<String> ranking = new ArrayList<>();
        for (Leader l : summary.getLeaders()) ranking.add(l.getRank() + " " + l.getName() + " " + l.getScore());
        assertEquals(List.of("1 " + first.getMySelf().getName() + " 50", "2 " + smarty.getMySelf().getName() + " 30",
                "3 " + third.getMySelf().getName() + " 10"), ranking);
        // getMyselfIndex is a zero-based position in getLeaders, so the second entry gives 1.
        assertEquals(Integer.valueOf(1), summary.getMyselfIndex());
        assertEquals("Direct Duel", summary.getTitle());
    }
}
