/*
 * Runs a duel from the main menu against OtherPhone. The test waits for the app's
 * rock-paper-scissors pick and then for its board mark, and the other phone leaves before that
 * mark is placed. The result screen must name the leaver and declare the app's user the winner.
 * The app's match history must hold that user with score 0 and a win.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.taltator.smarty.sdk.SmartyProvider;

import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Live;

/** Job: the other player leaves a duel midway; the app's player gets the automatic win. */
@RunWith(RobolectricTestRunner.class)
public class DuelOpponentLeavesTest {
    /**
     * As a ClassRule, the resource is set up once before the class's tests and torn down after
     * them.
     */
    @ClassRule
    public static final ExternalResource SERVER = Live.server();

    @Test
    public void theOtherLeavesWhileMyMarkIsDueAndIWin() throws Exception {
        MainActivity main = Live.loggedInMenu();
        OtherPhone other = new OtherPhone(3);
        GameScreen game = other.duel(main);
        // A set psrTimer marks the pick phase as running; a set tttTimer below marks the phase for
        // placing a mark.
        Live.runUntil("my pick", () -> game.psrTimer != null);
        game.findViewById(R.id.psrRockButton).performClick();
        Live.runUntil("my mark", () -> game.tttTimer != null);
        other.leave();

        Live.runUntil("the result", () -> shadowOf(main).peekNextStartedActivity() != null);
        ResultView result = Live.next(main, ResultView.class);
        String me = SmartyProvider.getSmarty().getMySelf().getName();
        assertEquals(other.name + " has left the game.", Live.text(result.findViewById(R.id.resultReasonText)));
        assertEquals(me + " wins!", Live.text(result.findViewById(R.id.resultWinsText)));
        result.findViewById(R.id.resultMenuButton).performClick();
        // Score 0: no board was won, yet the record flags the win for the player who stayed.
        assertEquals(Set.of(me + " 0 true"), OtherPhone.appHistory(main));
    }
}
