package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import support.Live;

/** Training from the menu, not logged in: rounds, timers, three boards, the result screen, New game, one drawn board, Menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingTest {

    @Test
    public void trainingAgainstTheCpu() throws Exception {
        ActivityController<MainActivity> menuController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = menuController.get();
        ActivityController<GameScreen> gameController = TrainingPlay.start(menu);
        menuController.pause();
        final GameScreen game = gameController.get();
        assertEquals("Ad", Live.text(game.findViewById(R.id.bannerLayout)));

        // the timer bar counts down; a missed pick counts as none and loses the round: the CPU places its mark
        TrainingPlay.awaitPick(game);
        // meanwhile the board is dimmed; playground and bar keep their sizes in wrap_content specs; bar and board
        // laid out further right keep their content in place
        Tile cell = game.pg.tttGameBoard.tiles.get(0);
        Bitmap dimmed = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dimmed));
        assertEquals(51, Color.alpha(dimmed.getPixel(1, 1)));
        ViewGroup playerBar = game.findViewById(R.id.bottomPlayerBar);
        for (ViewGroup group : new ViewGroup[] {game.pg, playerBar}) {
            group.measure(MeasureSpec.makeMeasureSpec(group.getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(group.getHeight(), MeasureSpec.AT_MOST));
            assertEquals(group.getWidth() + "x" + group.getHeight(), group.getMeasuredWidth() + "x" + group.getMeasuredHeight());
        }
        for (ViewGroup group : new ViewGroup[] {playerBar, game.pg.tttGameBoard}) {
            int x = group.getChildAt(0).getLeft(); // the bar's avatar, the board's background
            group.layout(group.getLeft() + 40, group.getTop(), group.getRight() + 40, group.getBottom());
            assertEquals(x, group.getChildAt(0).getLeft());
            group.layout(group.getLeft() - 40, group.getTop(), group.getRight() - 40, group.getBottom());
        }
        // a banner inflated as starting hidden shows when asked
        PlayerMoveBanner banner = new PlayerMoveBanner(game, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bar_type_top, "true").addAttribute(R.attr.startHidden, "true").build());
        banner.showAnimated();
        banner.layout(0, 0, 320, 100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View bar = playerBar.getChildAt(1); // its PlayerProgressVertical
        Bitmap full = drawn(bar);
        assertFalse(MyApplication.getInstance().imageResources.timebar.isRecycled());
        Live.runUntil("the timer", () -> game.psrTimerCounter < 37);
        assertFalse(full.sameAs(drawn(bar)));
        game.psrTimerCounter = 1;
        Live.runUntil("the CPU's mark", () -> marks(game, GameManager.getInstance().p2.type) == 1);
        // a missed mark loses the turn
        TrainingPlay.winPick(game);
        game.tttTimerCounter = 1;
        TrainingPlay.awaitPick(game);
        assertEquals(0, marks(game, Player.getLocal().type));

        TrainingPlay.winBoard(game);
        TrainingPlay.answer(R.id.confirmDialogProgressYesButton);
        TrainingPlay.winBoard(game);
        Dialog boardResult = TrainingPlay.dialog(ConfirmAcceptDialog.class);
        long shown = System.currentTimeMillis();
        assertEquals("You won!", Live.text(boardResult.findViewById(R.id.confirmDialogMessageText)));
        View ring = boardResult.findViewById(R.id.confirmDialogProgressYesButton);
        Bitmap counting = drawn(ring);
        Live.runFor(1000);
        assertFalse(counting.sameAs(drawn(ring)));
        TrainingPlay.awaitPick(game);
        assertFalse(boardResult.isShowing());
        assertTrue(System.currentTimeMillis() - shown > 3500);
        TrainingPlay.winBoard(game);

        ResultView result = TrainingPlay.result(menu, gameController);
        assertEquals("Local Player", Live.text(result.findViewById(R.id.resulpP1Name)));
        assertEquals("CPU", Live.text(result.findViewById(R.id.resultP2name)));
        assertEquals("6 : 0", Live.text(result.findViewById(R.id.resultScoreText)));
        assertEquals("Local Player wins!", Live.text(result.findViewById(R.id.resultWinsText)));
        assertEquals("Ad", Live.text(result.findViewById(R.id.bannerLayout)));
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(menu).getInt("scoreToSubmit", 0));

        // New game: training again; a first board drawn with a cell left empty gives the question with the draw text; No ends it
        gameController = TrainingPlay.back(menuController, result, R.id.resultNewGameButton);
        GameScreen again = gameController.get();
        TrainingPlay.winPick(again);
        int me = Player.getLocal().type, cpu = GameManager.getInstance().p2.type;
        GameManager.getInstance().hostLogic.currentState.tttState = new TTTBoardState(List.of(cpu, cpu, me, me, 0, cpu, cpu, me, 0));
        again.pg.tttGameBoard.tiles.get(8).performClick(); // no winning move is left, the centre stays empty
        assertEquals("Draw!\nPlay two more boards for double score?",
                Live.text(TrainingPlay.dialog(ContinueGameDialog.class).findViewById(R.id.confirmDialogMessageText)));
        TrainingPlay.answer(R.id.confirmDialogCancelImageButton);
        result = TrainingPlay.result(menu, gameController);
        assertEquals("0 : 0", Live.text(result.findViewById(R.id.resultScoreText)));
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(menu).getInt("scoreToSubmit", 0));

        assertNull(TrainingPlay.back(menuController, result, R.id.resultMenuButton));
    }

    /** The PSR rows on an AbsoluteLayout of their own and the cloud's second show: animations last what their steps add up to; the random button shuffles the three hands and picks one; reset puts each button in its slot. */
    @Test
    public void psrRowsAndCloud() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(menu);
        new TTTBoard(layout);
        PSRBoard top = new PSRBoard(layout);
        PSRBottomBoard bottom = new PSRBottomBoard(layout);
        lay(layout);
        top.measure();
        bottom.measure();
        top.layoutSubviews();
        bottom.layoutSubviews();
        top.selectedButton = top.rockButton;
        assertArrayEquals(new long[] {900, 900, 1833, 1600, 966, 900, 900, 966, 1932}, new long[] {
                top.drawGameAnimation(900).getTotalDuration(), top.drawGameAnimation3(900).getTotalDuration(),
                top.topWin().getTotalDuration(), top.topWin2().getTotalDuration(), top.bottomWin3().getTotalDuration(),
                bottom.drawGameAnimation(900).getTotalDuration(), bottom.drawGameAnimation3(900).getTotalDuration(),
                bottom.topWin().getTotalDuration(), bottom.topWin2().getTotalDuration()});
        top.selectedButton = null;

        top.randomButton.performClick();
        Live.runUntil("the shuffle's pick", () -> top.selectedButton != null);
        assertNotSame(top.randomButton, top.selectedButton);
        Live.runFor(1000); // the pick slides to the centre and is reported
        top.showThree();
        lay(layout);
        top.reset();
        lay(layout);
        for (PSRButton button : new PSRButton[] {top.randomButton, top.rockButton, top.paperButton, top.scissorsButton}) {
            assertEquals(((AbsoluteLayout.LayoutParams) button.getLayoutParams()).x, button.getX(), 0);
        }

        new AnimationCloud(menu).show2();
    }

    /** Measures and lays out the view at 480 x 800 px, as its parent would. */
    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The view as its window draws it. */
    private static Bitmap drawn(View view) {
        View window = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return Bitmap.createBitmap(bitmap, at[0], at[1], view.getWidth(), view.getHeight());
    }

    private static int marks(GameScreen game, int type) {
        int n = 0;
        for (int cell : game.pg.tttGameBoard.state.state) {
            n += cell == type ? 1 : 0;
        }
        return n;
    }
}
