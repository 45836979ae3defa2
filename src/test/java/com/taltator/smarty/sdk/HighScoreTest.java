/*
 * Signs in the app and adds eight other players scoring 100 down to 93 through separate server
 * connections. It gives the app's own account a score of 5 and opens the leaderboard from the main
 * menu's High score button. It checks the tab labels, the overall rows, the bold own name, an
 * avatar and the title. Then the server stops and the weekly tab shows the connection error. A
 * fresh server starts on the same port, and after the reconnect, Try again loads that server's
 * weekly leaders.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratia.duel_free__aat_google.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import sfs2x.client.SmartFox;
import standin.server.GameServer;
import support.Live;

/** Job: High score, from the main menu's button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest extends Online {

    /** A new player with the score; returns the name. */
    private static String player(long score) throws Exception {
        SmartFox player = Live.login("", "pw");
        Live.ext(player, "game.leaderboard.submitScore", "identifier", BOARD, "score", score);
        return player.getMySelf().getName();
    }

    private static ShadowTabHost.ShadowTabSpec spec(LeaderboardActivity board, String tag) {
        // getSpecByTag gives the platform TabSpec; extracting its shadow exposes the indicator
        // label and the content intent.
        return Shadow.extract(shadowOf(board.getTabHost()).getSpecByTag(tag));
    }

    /** The tab's own activity: Robolectric's TabHost keeps the tab's intent but starts nothing. */
    private static Activity tab(LeaderboardActivity board, String tag) {
        return Robolectric.buildActivity(LeaderboardSummaryActivity.class, spec(board, tag).getContentAsIntent()).setup().get();
    }

    @Test
    public void showsThePodiumAndMyRowsAndTriesAgainOnceTheServerIsBack() throws Exception {
        MainActivity main = Live.loggedInMenu();
        Smarty smarty = SmartyProvider.getSmarty();
        List<String> names = new ArrayList<>();
        // i = 0..7 gives scores 100, 99, ..., 93, so names holds the players in rank order.
        for (int i = 0; i < 8; i++) names.add(player(100 - i));
        String me = smarty.getMySelf().getName();
        // A second connection logs in as the app's own account with the password its account
        // manager holds, so the score of 5 is filed for the app's player.
        Live.ext(Live.login(me, smarty.getUserAccountManager().getPassword()), "game.leaderboard.submitScore", "identifier", BOARD, "score", 5L);

        main.findViewById(com.torratia.duel_free__aat_google.R.id.highScoreButton).performClick();
        LeaderboardActivity board = Live.next(main, LeaderboardActivity.class);
        assertEquals(List.of("Overall", "Monthly", "Weekly"),
                Stream.of("overall", "monthly", "weekly").map(tag -> spec(board, tag).getIndicatorLabel()).toList());
        Activity overall = tab(board, "overall");
        ListView list = overall.findViewById(R.id.smarty__fragment_leaderboard__list_leaders);
        Live.runUntil("the leaders", list::isShown);
        List<String> rows = new ArrayList<>();
        // Each position gets a freshly built row, with null passed as the recycled view.
        for (int i = 0; i < list.getCount(); i++) rows.add(Live.text(list.getAdapter().getView(i, null, list)));
        // The app's score of 5 ranks ninth behind the eight players, so the list holds ranks 1 to
        // 3, one row with no text, then ranks 6 to 8 and the app's own row 9.
        assertEquals(List.of("1 " + names.get(0) + " 100", "2 " + names.get(1) + " 99", "3 " + names.get(2) + " 98", "",
                "6 " + names.get(5) + " 95", "7 " + names.get(6) + " 94", "8 " + names.get(7) + " 93", "9 " + me + " 5"), rows);
        // Position 7 is the app's own row (rank 9), and position 6 is rank 8, another player's.
        TextView myName = list.getAdapter().getView(7, null, list).findViewById(R.id.smarty__list_item_leader__text_name);
        assertEquals(Typeface.BOLD, myName.getTypeface().getStyle());
        TextView other = list.getAdapter().getView(6, null, list).findViewById(R.id.smarty__list_item_leader__text_name);
        assertTrue(other.getTypeface() == null || !other.getTypeface().isBold());
        ImageView avatar = list.getAdapter().getView(0, null, list).findViewById(R.id.smarty__list_item_leader__image_avatar);
        assertNotNull(avatar.getDrawable());
        assertEquals("Direct Duel", board.getTitle().toString());

        // the server stops: the error and Try again; once it is back (all new) Try again loads its leaders
        int port = Integer.getInteger("smartfox.port");
        server.stop();
        Live.runUntil("the lost connection", () -> !smarty.isConnected());
        // Built only after the connection is gone, so its first load already meets the error.
        Activity weekly = tab(board, "weekly");
        TextView error = weekly.findViewById(R.id.smarty__fragment_leaderboard__text_error);
        Live.runUntil("the error", error::isShown);
        assertEquals("Not connected to the server.", error.getText().toString());
        // The new server holds none of the earlier scores; of the players shown, only the newcomer
        // submits to it, so rank 1 is its 42.
        server = new GameServer();
        server.start(port);
        String newcomer = player(42);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // the reconnect retry's delay
        Live.runUntil("login", smarty::isAuthenticated);
        weekly.findViewById(R.id.smarty__fragment_leaderboard__button_try_again).performClick();
        ListView weeklyList = weekly.findViewById(R.id.smarty__fragment_leaderboard__list_leaders);
        Live.runUntil("the weekly leaders", weeklyList::isShown);
        assertEquals("1 " + newcomer + " 42", Live.text(weeklyList.getAdapter().getView(0, null, weeklyList)));
    }
}
