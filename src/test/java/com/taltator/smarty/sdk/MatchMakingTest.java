/*
 * Tests the match making dialog that the main menu's Duel button opens. The dialog lists the app's
 * user as waiting, and its cancel button leaves the game room and removes the dialog. A second run
 * is ended by a logout instead. The Menu subclass records each callback the dialog sends to its
 * activity, so the final check proves both the order and that a logout gives a logout callback
 * alone.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.widget.ListView;

import com.torratia.duel_free__aat_google.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Live;

/** Job: match making, from the main menu's Duel button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MatchMakingTest extends Online {

    /** The main menu, writing down what the match making tells it. */
    public static class Menu extends MainActivity {
        /**
         * Filled by the overrides below, in call order, and compared as a whole at the end.
         */
        final List<String> told = new ArrayList<>();

        @Override
        public void onMatchMakingCancel(MatchMakingDialogFragment fragment) {
            told.add("cancel");
        }

        @Override
        public void onMatchMakingFailureDueToLogout(MatchMakingDialogFragment fragment) {
            told.add("logout");
        }
    }

    @Test
    public void listsMeWaitingAndCancelLeavesTheRoom() throws Exception {
        // Building Menu rather than MainActivity routes the dialog's callbacks to the recording
        // overrides.
        Menu main = Robolectric.buildActivity(Menu.class).setup().get();
        Smarty smarty = SmartyProvider.getSmarty();
        Live.runUntil("guest login", smarty::isAuthenticated);
        main.findViewById(com.torratia.duel_free__aat_google.R.id.playBtn).performClick();
        Live.runUntil("the dialog", () -> main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment") != null);
        DialogFragment matchMaking = (DialogFragment) main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment");
        ListView players = matchMaking.getDialog().findViewById(R.id.smarty__fragment_match_making__list_players);
        // the rows as drawn: me, a line, the status
        Live.runUntil("the status: waiting", () -> players.getChildCount() == 3
                && Live.text(players.getChildAt(2)).equals("Waiting for other players…"));
        assertEquals(smarty.getMySelf().getName(), Live.text(players.getChildAt(0)));
        // While waiting, the user already sits in exactly one game room, which cancel must leave.
        assertEquals(1, smarty.getGameRoomManager().getJoinedRooms().size());

        matchMaking.getDialog().findViewById(R.id.smarty__fragment_match_making__button_cancel).performClick();
        Live.runUntil("leaving the room", () -> smarty.getGameRoomManager().getJoinedRooms().isEmpty());
        // Once the room is left, the dialog fragment is gone too.
        assertNull(main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment"));

        // a logout while it waits closes it with that alone, not with a cancel after it
        main.findViewById(com.torratia.duel_free__aat_google.R.id.playBtn).performClick();
        Live.runUntil("the room", () -> smarty.getGameRoomManager().getJoinedRooms().size() == 1);
        // No callback is passed; the end of the dialog is seen through the fragment manager
        // instead.
        smarty.getUserAccountManager().logout(null);
        Live.runUntil("the dialog's end", () -> main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment") == null);
        // "cancel" comes from the first run; the second run must add only "logout".
        assertEquals(List.of("cancel", "logout"), main.told);
    }
}
