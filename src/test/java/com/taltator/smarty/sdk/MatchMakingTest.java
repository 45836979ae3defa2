package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.widget.ListView;

import com.torratia.duel_free__aat_google.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Live;

/** Job: match making, from the main menu's Duel button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MatchMakingTest extends Online {

    @Test
    public void listsMeWaitingAndCancelLeavesTheRoom() throws Exception {
        MainActivity main = Live.loggedInMenu();
        Smarty smarty = SmartyProvider.getSmarty();
        main.findViewById(com.torratia.duel_free__aat_google.R.id.playBtn).performClick();
        Live.runUntil("the dialog", () -> main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment") != null);
        DialogFragment matchMaking = (DialogFragment) main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment");
        ListView players = matchMaking.getDialog().findViewById(R.id.smarty__fragment_match_making__list_players);
        // the rows as drawn: me, a line, the status
        Live.runUntil("the status: waiting", () -> players.getChildCount() == 3
                && Live.text(players.getChildAt(2)).equals("Waiting for other players…"));
        assertEquals(smarty.getMySelf().getName(), Live.text(players.getChildAt(0)));
        assertEquals(1, smarty.getGameRoomManager().getJoinedRooms().size());

        matchMaking.getDialog().findViewById(R.id.smarty__fragment_match_making__button_cancel).performClick();
        Live.runUntil("leaving the room", () -> smarty.getGameRoomManager().getJoinedRooms().isEmpty());
        assertNull(main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment"));
    }
}
