/*
 * Plays a full online duel against OtherPhone, whose picks are scripted. The app always picks
 * rock: against rock that is a tie, then it beats scissors three times and marks the top row from
 * left to right. Declining the continue question ends the match. The result screen and both
 * players' histories must then show the app's user winning 3 to 0.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.taltator.smarty.sdk.SmartyProvider;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Live;

/** Job: an online duel from the menu's Duel button against another phone, one board to the result, then both players' match history. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {
    @ClassRule
    public static final ExternalResource SERVER = Live.server();

    @Test
    public void aTieIsReplayedRockWinsTheTopRowNoEndsTheMatchAndBothHistoriesHoldIt() throws Exception {
        MainActivity main = Live.loggedInMenu();
        String me = SmartyProvider.getSmarty().getMySelf().getName();
        OtherPhone other = new OtherPhone(1, 3, 3, 3); // rock: a tie, played again; then scissors, beaten by the app's rock
        GameScreen game = other.duel(main);
        for (int round = 0; round < 4; round++) {
            Live.runUntil("my pick", () -> game.psrTimer != null);
            game.findViewById(R.id.psrRockButton).performClick();
            // Round 0 is the tie; no mark follows it, so the loop goes straight to the next pick.
            if (round == 0) continue;
            Live.runUntil("my mark", () -> game.tttTimer != null);
            // round - 1 maps rounds 1, 2 and 3 to cells 0, 1 and 2.
            game.pg.tttGameBoard.tiles.get(round - 1).performClick(); // the top row
        }
        Live.runUntil("the continue question", () -> ShadowDialog.getLatestDialog() instanceof ContinueGameDialog);
        // Cancel answers no, so the match ends after this one board.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogCancelImageButton).performClick();

        Live.runUntil("the result", () -> shadowOf(main).peekNextStartedActivity() != null);
        ResultView result = Live.next(main, ResultView.class);
        // In a duel a board won with a line is worth 3, as GameRulesTest also checks; the reason
        // text stays empty when nobody left.
        assertEquals(List.of(me, other.name, "3 : 0", me + " wins!", ""), Stream.of(R.id.resulpP1Name, R.id.resultP2name,
                R.id.resultScoreText, R.id.resultWinsText, R.id.resultReasonText).map(id -> Live.text(result.findViewById(id))).toList());

        result.findViewById(R.id.resultMenuButton).performClick();
        Set<String> players = Set.of(me + " 3 true", other.name + " 0 false");
        assertEquals(players, OtherPhone.appHistory(main));
        assertEquals(players, other.history());
    }
}
