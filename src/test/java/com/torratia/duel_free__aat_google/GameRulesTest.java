/*
 * Exercises GameHostLogic and TTTBoardState directly, with no server. host(training) builds a host
 * with its messangers cleared, and the helpers feed it GameState copies as if both players had
 * answered. A board is played one round at a time: each rock-paper-scissors round decides who
 * marks next, and then that player's mark arrives. The tests cover who wins a round, how a board
 * ends and scores, a match of one board or three, and which cell the CPU takes.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules as the host plays them: rounds, boards, scores, the match's length, the CPU's mark. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** Player 1 is X in every board below: it wins each board's first round. */
    private static final int[] X_WINS = {0, 1, 2};
    /**
     * Eight marks alternating between X and O leave only cell 8 free, and no line can be completed
     * any more.
     */
    private static final int[] DRAW = {0, 1, 2, 4, 3, 5, 7, 6}; // X O X / X O O / O X _

    @Test
    public void aRoundsWinner() {
        // rows: a pick (none, rock, paper, scissors), columns: the other one; 1 = the row wins
        int[][] beats = {{0, 0, 0, 0}, {1, 0, 0, 1}, {1, 1, 0, 0}, {1, 0, 1, 0}};
        GameHostLogic host = host(true);
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 4; b++) {
                // The instance check and the static one must agree on all 16 pairs.
                assertEquals(beats[a][b] == 1, host.playerStateWinsWithState(a, b));
                assertEquals(beats[a][b] == 1, GameHostLogic.playerPSRStateWinsWithState(a, b));
            }
        }
        // With no pick on either side, the state stays in the pick phase and both players may
        // start again.
        round(host, 0, 0);
        assertTrue(host.currentState.psr && host.currentState.player1Start && host.currentState.player2Start);
        // A tie of scissors against scissors also repeats the pick.
        round(host, 3, 3);
        assertTrue(host.currentState.psr);
        // Player 2's paper beats player 1's none, so the board phase opens with player 2 alone to
        // move. The round's winner gets mark type 2, which the play helper calls X, and player 1
        // gets type 1.
        round(host, 0, 2);
        assertTrue(host.currentState.ttt && host.currentState.player2Start && !host.currentState.player1Start);
        assertEquals(2, (int) host.currentState.player2TTTType);
        assertEquals(1, (int) host.currentState.player1TTTType);
    }

    @Test
    public void theEndOfABoardAndItsScores() {
        // Type 2 holds the top row, a line; type 1's two marks in the middle row are not one.
        assertTrue(board(2, 2, 2, 1, 1, 0, 0, 0, 0).checkWinStatewithType(2));
        assertFalse(board(2, 2, 2, 1, 1, 0, 0, 0, 0).checkWinStatewithType(1));
        // Cells 6 and 8 are free, and type 2 at cell 6 would complete the left column. With a 1 at
        // cell 6, every line through cell 8 already mixes both types.
        assertTrue(board(2, 1, 2, 2, 1, 1, 0, 2, 0).hasWinMoves());
        assertFalse(board(2, 1, 2, 2, 1, 1, 1, 2, 0).hasWinMoves());
        // {training, duel} x {a line, no line possible}: the scores of players 1 and 2 after the board
        int[][][] scores = {{{1, 0}, {0, 0}}, {{3, 0}, {1, 1}}};
        for (int duel = 0; duel < 2; duel++) {
            for (int drawn = 0; drawn < 2; drawn++) {
                // duel == 0 is the training run, which matches the first row of the scores table.
                GameHostLogic host = host(duel == 0);
                play(host, drawn == 0 ? X_WINS : DRAW);
                // Either way, a finished board leads to the continue question.
                assertTrue(host.currentState.question);
                assertEquals(scores[duel][drawn][0], (int) host.currentState.player1Score);
                assertEquals(scores[duel][drawn][1], (int) host.currentState.player2Score);
            }
        }
    }

    @Test
    public void theMatchEndsAfterOneBoardOrThree() {
        GameHostLogic host = host(true);
        play(host, X_WINS);
        // Player 2 declines, so the match ends with one board played.
        answer(host, true, false);
        assertTrue(host.currentState.endGame);
        assertEquals(1, (int) host.currentState.gamesPlayed);

        host = host(true);
        play(host, X_WINS);
        // Two yes answers start a fresh board in the pick phase with an empty board.
        answer(host, true, true);
        assertTrue(host.currentState.psr && host.currentState.tttState.empty());
        play(host, X_WINS);
        // The second board ends without ending the match, but the third ends it with no answer
        // needed. Player 1 then holds 3 training points, one per board.
        assertFalse(host.currentState.endGame);
        play(host, X_WINS);
        assertTrue(host.currentState.endGame);
        assertEquals(3, (int) host.currentState.gamesPlayed);
        assertEquals(3, (int) host.currentState.player1Score);
    }

    @Test
    public void theCpusMarkCompletesItsLineElseBlocks() {
        // Type 1 can finish the middle row at cell 5, while type 2 threatens cell 2. The mark goes
        // to 5, so completing its own line comes before blocking.
        TTTBoardState both = board(2, 2, 0, 1, 1, 0, 0, 0, 0);
        both.randomMoveWithType(1);
        assertEquals(Arrays.asList(2, 2, 0, 1, 1, 1, 0, 0, 0), both.state);
        // With no line of its own to finish, type 1 takes cell 2 to stop type 2's top row.
        TTTBoardState block = board(2, 2, 0, 1, 0, 0, 0, 0, 0);
        block.randomMoveWithType(1);
        assertEquals(Arrays.asList(2, 2, 1, 1, 0, 0, 0, 0, 0), block.state);
    }

    private static GameHostLogic host(boolean training) {
        GameHostLogic host = new GameHostLogic();
        host.itsTraining = training;
        host.messangers.clear(); // the states stay with the host
        return host;
    }

    private static TTTBoardState board(Integer... cells) {
        return new TTTBoardState(Arrays.asList(cells));
    }

    /** Both players' answers reach the host, each a copy of its state with the player's move. */
    private static void both(GameHostLogic host, Consumer<GameState> player1, Consumer<GameState> player2) {
        // Each answer is copied from the host's state at that moment, so the second copy already
        // includes the first answer's effect.
        GameState one = new GameState(host.currentState);
        one.player1DidMove = true;
        player1.accept(one);
        host.didReceiveMessageWithGameState(one);
        GameState two = new GameState(host.currentState);
        two.player2DidMove = true;
        player2.accept(two);
        host.didReceiveMessageWithGameState(two);
    }

    private static void round(GameHostLogic host, int pick1, int pick2) {
        both(host, s -> s.player1PSRMove = pick1, s -> s.player2PSRMove = pick2);
    }

    /** Plays a board's cells in turn, X (player 1) first: each round's winner places the next mark. */
    private static void play(GameHostLogic host, int[] cells) {
        for (int i = 0; i < cells.length; i++) {
            int cell = cells[i];
            // For X_WINS, compared by reference and not by content, player 1 wins every round;
            // otherwise turns alternate, with O at odd indexes.
            boolean x = i % 2 == 0 || cells == X_WINS;
            // Paper (2) against rock (1) gives the round to whoever marks next.
            round(host, x ? 2 : 1, x ? 1 : 2);
            GameState mark = new GameState(host.currentState);
            // The mark goes into a copy, and only the moving player's DidMove flag is set.
            mark.tttState.putMoveWithType(cell, x ? 2 : 1);
            if (x) {
                mark.player1DidMove = true;
            } else {
                mark.player2DidMove = true;
            }
            host.didReceiveMessageWithGameState(mark);
        }
    }

    private static void answer(GameHostLogic host, boolean yes1, boolean yes2) {
        both(host, s -> s.continueGame = yes1, s -> s.continueGame = yes2);
    }
}
