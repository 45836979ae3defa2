/*
 * Hosts a tic-tac-toe board as a custom layout: a background view with nine square Tile children
 * in a 3x3 grid, plus a TTTBoardState that mirrors the marks shown. A local tap flows from
 * Tile.onClick into touchedTileWithIndex, which records the move, plays a win animation if a line
 * is complete and passes the move to the game manager. Incoming states arrive through showState,
 * which repaints every tile and blinks the opponent's newest mark. Tiles carry 1-based indices
 * while the state and the tiles list use 0-based positions, and clickability is pushed from the
 * board down to every tile.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTTGameBoard extends ViewGroup {

    //VIEW UI
    public List<Tile> tiles = new ArrayList<>();
    /**
     * Added before the tiles, so in the default child drawing order it is painted underneath them.
     */
    private GameBoardBackgroundView bgView;

    //OTHER
    public TTTBoardState state;

    //COMPATIBILITY
    public TTTGameBoard(Context context) {
        super(context);
        setup(context);
    }
    public TTTGameBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }
    public TTTGameBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TTTGameBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    /**
     * Gives every tile one third of the board bitmap's width, so all nine tiles are equal squares;
     * a 900 px wide bitmap yields 300 px tiles. Tiles get indices 1 to 9 and a back-reference to
     * this board so their clicks reach touchedTileWithIndex.
     */
    private void setup(Context context) {
        state = new TTTBoardState();
        bgView = new GameBoardBackgroundView(context);
        addView(bgView);
        Bitmap bmBoard = BitmapFactory.decodeResource(this.getResources(), R.drawable.board);
        int dp4 = (int) ((4.f * Resources.getSystem().getDisplayMetrics().density));
        int bgViewWidth = (bmBoard.getWidth() - (dp4 * 0));

        for(int idx = 1; idx <= 9; idx++) {
            Tile t = new Tile(context, idx, bgViewWidth / 3);
            t.gameBoard = this;
            tiles.add(t);
            addView(t);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        int childBottom = this.getMeasuredHeight() - this.getPaddingBottom();
        int childWidth = childRight - childLeft;
        int childHeight = childBottom - childTop;
        bgView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
        // Centres the background horizontally. For example, a board 1080 px wide with a 900 px
        // background gives 90.
        left = (right - left - bgView.getMeasuredWidth()) / 2;
        // The background spans the board's full measured height from the top, whatever its own
        // measured height is.
        bgView.layout(left, 0, left + bgView.getMeasuredWidth(), this.getMeasuredHeight());

        final int count = tiles.size();
        for(int idx = 0; idx < count; idx++) {
            View tile = tiles.get(idx);
            tile.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
        }

        // Inset of 4 dp in pixels, truncated; at density 2.75 it is 11 px, applied to the left and
        // top of the whole grid.
        int dp4 = (int) ((4.f * Resources.getSystem().getDisplayMetrics().density));
        View tile;

        // Each tile's left edge is the background's left plus the inset plus the widths of the
        // tiles before it in its row, and its top is the inset plus the heights of the tiles above
        // it; with left 90, inset 11 and 300 px tiles, the centre tile sits at (401, 311).
        tile = tiles.get(0);
        tile.layout(left + dp4, dp4, left + dp4 + tile.getMeasuredWidth(), dp4 + tile.getMeasuredHeight());
        tile = tiles.get(1);
        tile.layout(left + dp4 + tiles.get(0).getMeasuredWidth(), dp4, left + dp4 + tile.getMeasuredWidth() + tiles.get(0).getMeasuredWidth(), dp4 + tile.getMeasuredHeight());
        tile = tiles.get(2);
        tile.layout(left + dp4 + tiles.get(0).getMeasuredWidth() + tiles.get(1).getMeasuredWidth(), dp4, left + dp4 + tiles.get(1).getMeasuredWidth() + tiles.get(0).getMeasuredWidth() + tile.getMeasuredWidth(), dp4 + tile.getMeasuredHeight());

        tile = tiles.get(3);
        tile.layout(left + dp4, tiles.get(0).getMeasuredHeight() + dp4, left + dp4 + tile.getMeasuredWidth(), dp4 + tile.getMeasuredHeight() + tiles.get(0).getMeasuredHeight());
        tile = tiles.get(4);
        tile.layout(left + dp4 + tiles.get(3).getMeasuredWidth(), tiles.get(1).getMeasuredHeight() + dp4, left + dp4 + tile.getMeasuredWidth() + tiles.get(3).getMeasuredWidth(), dp4 + tile.getMeasuredHeight() + tiles.get(1).getMeasuredHeight());
        tile = tiles.get(5);
        tile.layout(left + dp4 + tiles.get(3).getMeasuredWidth() + tiles.get(4).getMeasuredWidth(), tiles.get(2).getMeasuredHeight() + dp4, left + dp4 + tiles.get(4).getMeasuredWidth() + tiles.get(3).getMeasuredWidth() + tile.getMeasuredWidth(), dp4 + tile.getMeasuredHeight() + tiles.get(2).getMeasuredHeight());

        tile = tiles.get(6);
        tile.layout(left + dp4, tiles.get(0).getMeasuredHeight() + dp4 + tiles.get(3).getMeasuredHeight(), left + dp4 + tile.getMeasuredWidth(), dp4 + tile.getMeasuredHeight() + tiles.get(0).getMeasuredHeight() + tiles.get(3).getMeasuredHeight());
        tile = tiles.get(7);
        tile.layout(left + dp4 + tiles.get(6).getMeasuredWidth(), tiles.get(1).getMeasuredHeight() + dp4 + tiles.get(4).getMeasuredHeight(), left + dp4 + tile.getMeasuredWidth() + tiles.get(6).getMeasuredWidth(), dp4 + tile.getMeasuredHeight() + tiles.get(1).getMeasuredHeight() + tiles.get(4).getMeasuredHeight());
        tile = tiles.get(8);
        // Rows and columns line up only because every tile has the same size; this last tile takes
        // its top from the middle column's heights.
        tile.layout(left + dp4 + tiles.get(6).getMeasuredWidth() + tiles.get(7).getMeasuredWidth(), tiles.get(1).getMeasuredHeight() + dp4 + tiles.get(4).getMeasuredHeight(), left + dp4 + tiles.get(6).getMeasuredWidth() + tiles.get(7).getMeasuredWidth() + tile.getMeasuredWidth(), tile.getMeasuredHeight() + dp4 + tiles.get(1).getMeasuredHeight() + tiles.get(4).getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        int minh = 0, minw = 0;

        bgView.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
        int h = bgView.getMeasuredHeight();
        int w = bgView.getMeasuredWidth();
        // The board's size comes from the background alone, since tiles do not enlarge it; it is
        // at least the suggested minimum and is then fitted to the parent's constraints by
        // resolveSize.
        minh = Math.max(h, this.getSuggestedMinimumHeight());
        minw = Math.max(w, this.getSuggestedMinimumWidth());
        int vw = this.resolveSize(minw, widthMeasureSpec);
        int vh = this.resolveSize(minh, heightMeasureSpec);
        this.setMeasuredDimension(vw, vh);
    }

    /**
     * Receives the 1-based index of a tapped tile. The board's clickable flag acts as a one-shot
     * guard: the first accepted touch turns it off, which through the override below also disables
     * every tile, so later touches are ignored until reset or setClickable(true).
     */
    public void touchedTileWithIndex(Integer idx) {
        if(this.isClickable()) {
            System.out.println("\ntouched tile with idx: " + idx + "\n");

            //DISABLE clickable on whole gameboard
            this.setClickable(false);

            // Converts to the 0-based state position, so the centre tile 5 becomes position 4.
            state.putMoveWithType(idx - 1, Player.getLocal().type);
            // Tests both marks; a completed line makes its three tiles blink together after a 300
            // ms delay.
            if (state.checkWinStatewithType(1) || state.checkWinStatewithType(2)) {
                AnimatorSet winAnim = new AnimatorSet();
                winAnim.playTogether(popTilesAnimatorSet());
                winAnim.setStartDelay(300);
                winAnim.start();
            }

            MyApplication.getInstance().gm.onTTTSelect(idx - 1, Player.getLocal().type);
            GameScreen currentActivity = (GameScreen)MyApplication.getInstance().getCurrentActivity();
        }
    }

    public void setDimmed(Boolean dimmed) {
        if(dimmed) { for (Tile tile : tiles) tile.setDimmed(true); }
        else { for (Tile tile : tiles) tile.setDimmed(false); }
    }

    /**
     * Tiles are cleared before setClickable(true) runs, because Tile's setClickable refuses to
     * re-enable a tile that is still used or marked.
     */
    public void reset() {
        state.reset();
        for (Tile tile : tiles) { tile.reset(); }
        this.setClickable(true);
        this.setEnabled(true);
    }

    /**
     * Builds, without starting, one blink per winning position, all running together; winningMoves
     * positions index the tiles list directly. An empty list yields a set with no children.
     */
    public AnimatorSet popTilesAnimatorSet() {
        List<Integer> l = state.winningMoves();

        System.out.println("Winning moves: " + state.winningMoves().toString());

        List<Animator> animItems = new ArrayList<>();
        for (Integer tilePos : l) {
            Tile t = tiles.get(tilePos);
            animItems.add(t.trippleBlinkAnimatorObject());
        }
        AnimatorSet retAnim = new AnimatorSet();
        retAnim.playTogether(animItems);
        return retAnim;
    }


    /**
     * Rebuilds the board from a full received state. The newest move is taken from a diff against
     * the game manager's previous state; with no previous state nothing is highlighted. Each cell
     * is copied into the local state, and its tile is coloured with whichever player's type
     * matches the mark, player one being checked first.
     */
    public void showState(TTTBoardState newState) {

        Integer newMove = -1;
        List<Integer> diff;
        if (GameManager.getInstance().prevState != null) {
            diff = GameManager.getInstance().prevState.tttState.diffMovesWith(newState);
        }
        else {
            diff = new ArrayList<>();
        }

        // Only the first differing position is highlighted; any further differences are repainted
        // but not blinked.
        if (diff.size() > 0) { newMove = diff.get(0); }

        for (int idx = 0; idx < newState.state.size(); ++idx) {

            Integer st = newState.state.get(idx);

            state.putMoveWithType(idx, st);

            Tile t = tiles.get(idx);

            // 1 = circle, 2 = cross, anything else = empty
            if (st == 1) {
                if (MyApplication.getInstance().gm.getP1().type == 1) {
                    t.setPlayerColor(MyApplication.getInstance().gm.getP1().color);
                }
                else {
                    t.setPlayerColor(MyApplication.getInstance().gm.getP2().color);
                }
                t.putCircle();
            }
            else if (st == 2) {
                if (MyApplication.getInstance().gm.getP1().type == 2) {
                    t.setPlayerColor(MyApplication.getInstance().gm.getP1().color);
                }
                else {
                    t.setPlayerColor(MyApplication.getInstance().gm.getP2().color);
                }
                t.putCross();
            }
            else {
               // Unlike reset, this clears the mark without touching clickability.
               t.resetToEmpty();
            }
        }

        //OPPONENT MOVE - highlight the newly placed tile
        if (newMove > -1 && newState.state.get(newMove) == MyApplication.getInstance().gm.getP2().type) {

            Tile t = tiles.get(newMove);
            t.trippleBlink();
        }


    }

    /**
     * Pushes clickable and enabled to the board and all tiles. When true is passed, Tile's own
     * override keeps marked tiles flagged unclickable, so even if the following setEnabled
     * re-enables one, its onClick still does nothing.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.setEnabled(clickable);
        for (Tile tile : tiles) {
            tile.setClickable(clickable);
            tile.setEnabled(clickable);
        }
    }

    /**
     * Leaves the board's own clickable flag set; Tile.onClick calls this first and relies on
     * touchedTileWithIndex still passing its isClickable check.
     */
    public void disableAllTiles() {
        for (Tile tile : tiles) {
            tile.setClickable(false);
            tile.setEnabled(false);
        }
    }

}
