/*
 * Checks the match history screen opened from the main menu. With no matches it shows "No
 * results." in its error view. After two plain clients play and report a two-player match, its
 * try-again button reloads the list into one row. That row's date, players with scores, duration
 * and winner flags are checked. One client logs in to the app's own account with the SDK's stored
 * password, so the match belongs to the app's user.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratia.duel_free__aat_google.MainActivity;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sfs2x.client.SmartFox;
import support.Live;

/** Job: Match history, from the main menu's button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MatchHistoryTest extends Online {

    @Test
    public void showsNoResultsThenMyMatchWithItsPlayers() throws Exception {
        MainActivity main = Live.loggedInMenu();
        Smarty smarty = SmartyProvider.getSmarty();
        main.findViewById(com.torratia.duel_free__aat_google.R.id.historyBtn).performClick();
        MatchHistoryActivity history = Live.next(main, MatchHistoryActivity.class);
        TextView error = history.findViewById(R.id.smarty__fragment_leaderboard__text_error);
        // An empty history is shown through the error text view, not as an empty list.
        Live.runUntil("the error", error::isShown);
        assertEquals("No results.", error.getText().toString());

        // a match of mine (played by a plain client logged in to my account) against another player
        String me = smarty.getMySelf().getName();
        SmartFox mine = Live.login(me, smarty.getUserAccountManager().getPassword());
        SmartFox other = Live.login("", "pw");
        Live.ext(mine, "game.room.createOrJoinGameRoom", "numberOfPlayers", 2);
        Live.ext(other, "game.room.createOrJoinGameRoom", "numberOfPlayers", 2);
        // Taken before the reports so the row's date can be bounded from below.
        long before = System.currentTimeMillis();
        Live.ext(mine, "game.match.history.report", "score", 3L, "winner", true);
        Live.ext(other, "game.match.history.report", "score", 1L, "winner", false);

        // The screen does not reload on its own; try again requests the history anew.
        history.findViewById(R.id.smarty__fragment_leaderboard__button_try_again).performClick();
        ListView list = history.findViewById(R.id.smarty__fragment_leaderboard__list_leaders);
        Live.runUntil("the matches", list::isShown);
        assertEquals(1, list.getCount());
        View match = list.getAdapter().getView(0, null, list);
        String date = ((TextView) match.findViewById(R.id.smarty__list_item_match__text_date)).getText().toString();
        // The medium format drops milliseconds, so a one-minute slack is allowed: if before is
        // 12:00:30.500, any shown time from 11:59:31 on passes.
        assertTrue(date, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(date).getTime() > before - 60000);
        ViewGroup players = match.findViewById(R.id.smarty__list_item_match__container_players);
        assertEquals(me + " 3", Live.text(players.getChildAt(0)));
        assertEquals(other.getMySelf().getName() + " 1", Live.text(players.getChildAt(1)));
        String duration = Live.text(match.findViewById(R.id.smarty__list_item_match__text_duration));
        assertTrue(duration, duration.matches("Duration: \\d+ s"));
        for (int i = 0; i < 2; i++) {
            View player = players.getChildAt(i);
            assertNotNull(((ImageView) player.findViewById(R.id.smarty__list_item_match_player__image_avatar)).getDrawable());
            // Only the first player, the winner with score 3, shows the flag; the loser's flag is
            // INVISIBLE, so it keeps its space.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, player.findViewById(R.id.smarty__list_item_match_player__image_winner_flag).getVisibility());
        }
    }
}
