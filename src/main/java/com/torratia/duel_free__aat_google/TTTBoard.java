/*
 * Builds and runs a 3x3 tic-tac-toe grid inside an AbsoluteLayout: a background image with nine
 * tile buttons on top, numbered 1 to 9 row by row. The constructor adds the views and click
 * listeners. measure reads the bitmap sizes and must run before layoutSubviews, which centres the
 * board and cuts it into equal thirds. A tap on a free tile marks it with the first player's
 * symbol, stores it zero-based in boardState and state, and reports it to the game manager and the
 * current GameScreen. showState copies a whole board in, while reset, setDimmed and
 * setInteractionsEnabled clear or lock the tiles.
 */
package com.torratia.duel_free__aat_google;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class TTTBoard {
    /**
     * Cell values stored in boardState and compared with Player.type and TTTButton.getType: 0
     * empty, 1 O, 2 X.
     */
    public static final int tttEmpty = 0;
    public static final int tttO = 1;
    public static final int tttX = 2;

    public TTTBoardState state;

    private AbsoluteLayout mainLayout;
    private ImageView bgView;
    private TTTButton button1;
    private TTTButton button2;
    private TTTButton button3;
    private TTTButton button4;
    private TTTButton button5;
    private TTTButton button6;
    private TTTButton button7;
    private TTTButton button8;
    private TTTButton button9;

    /**
     * Nine cells where the cell index is the tile index minus one; for example, tile 5, the
     * centre, is boardState index 4.
     */
    public ArrayList<Integer> boardState;

    /**
     * Set only by measure and zero until then, so layoutSubviews called earlier gives zero-size
     * views.
     */
    private  int boardWidth;
    private int boardHeight;

    public List<TTTButton> tiles;

    private int itemWidht;
    private int itemHeight;

    /**
     * Each constructor overwrites this, so getBoard returns the most recently built board, or null
     * if none has been built.
     */
    private static TTTBoard board = null;

    public TTTBoard(AbsoluteLayout layout) {
        board = this;

        // Nine empty cells, in the same order as tiles 1 to 9.
        boardState = new ArrayList<Integer>();
        boardState.add(0, tttEmpty);
        boardState.add(1, tttEmpty);
        boardState.add(2, tttEmpty);
        boardState.add(3, tttEmpty);
        boardState.add(4, tttEmpty);
        boardState.add(5, tttEmpty);
        boardState.add(6, tttEmpty);
        boardState.add(7, tttEmpty);
        boardState.add(8, tttEmpty);

        mainLayout = layout;

        // The background is added before the buttons, so it is drawn beneath them.
        bgView = new ImageView( layout.getContext());
        bgView.setImageResource(R.drawable.board);

        layout.addView(bgView);

        button1 = new TTTButton(mainLayout.getContext());
        button2 = new TTTButton(mainLayout.getContext());
        button3 = new TTTButton(mainLayout.getContext());
        button4 = new TTTButton(mainLayout.getContext());
        button5 = new TTTButton(mainLayout.getContext());
        button6 = new TTTButton(mainLayout.getContext());
        button7 = new TTTButton(mainLayout.getContext());
        button8 = new TTTButton(mainLayout.getContext());
        button9 = new TTTButton(mainLayout.getContext());

        // The index ties each tile to boardState (index minus one) and to popTileAnimated (the
        // index as it is).
        button1.setIndex(1);
        button1.setId(R.id.tile1);
        button2.setIndex(2);
        button2.setId(R.id.tile2);
        button3.setIndex(3);
        button3.setId(R.id.tile3);
        button4.setIndex(4);
        button4.setId(R.id.tile4);
        button5.setIndex(5);
        button5.setId(R.id.tile5);
        button6.setIndex(6);
        button6.setId(R.id.tile6);
        button7.setIndex(7);
        button7.setId(R.id.tile7);
        button8.setIndex(8);
        button8.setId(R.id.tile8);
        button9.setIndex(9);
        button9.setId(R.id.tile9);

        // Same order as boardState, so showState can use tiles.get(i) for cell i.
        tiles = new ArrayList<TTTButton>();
        tiles.add(button1);
        tiles.add(button2);
        tiles.add(button3);
        tiles.add(button4);
        tiles.add(button5);
        tiles.add(button6);
        tiles.add(button7);
        tiles.add(button8);
        tiles.add(button9);


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button1);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button2);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button3);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button4);
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button5);
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button6);
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button7);
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button8);
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(button9);
            }
        });

        layout.addView(button1);
        layout.addView(button2);
        layout.addView(button3);
        layout.addView(button4);
        layout.addView(button5);
        layout.addView(button6);
        layout.addView(button7);
        layout.addView(button8);
        layout.addView(button9);

        state = new TTTBoardState();
    }

    public void layoutSubviews()
    {

        // Centres the board: with a layout 1080 wide and a board 900 wide, left = (1080-900)/2 =
        // 90. getWidth and getHeight are 0 until the layout has been laid out, so this must run
        // after that.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(boardWidth,boardHeight, ((mainLayout.getWidth()-boardWidth)/2), ((mainLayout.getHeight()-boardHeight)/2));

        System.out.println(mainLayout.getMeasuredWidth()+" "+mainLayout.getMeasuredHeight() );
        System.out.println(mainLayout.getWidth()+" "+mainLayout.getHeight() );
        bgView.setLayoutParams(params);

        // Integer thirds: with a board 900 wide each tile is 300 wide, and tile 6 sits at x = 90 +
        // 600 = 690. When a size does not divide by 3, the leftover pixels at the right or bottom
        // are not covered by any tile.
        int btnHeight = boardHeight/3;

        int boardLeft = (mainLayout.getWidth()-boardWidth)/2;
        int boardTop = (mainLayout.getHeight()-boardHeight)/2;

        // Both offsets are zero, so the grid starts exactly at the board's top-left corner.
        int dx = 0;
        int dy = 0;
        int btnWidth = boardWidth/3;

        AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, boardLeft+dx, boardTop+dy);
        button1.setLayoutParams(p1);

        button2.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (boardLeft+dx+btnWidth), boardTop+dy));
        button3.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (boardLeft+dx+btnWidth*2), boardTop+dy));

        button4.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (boardLeft+dx), boardTop+ btnHeight+dy));
        button5.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, boardLeft+btnWidth, boardTop+btnHeight+dy));
        button6.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (btnWidth*2+boardLeft), (btnHeight*1+boardTop+dy)));

        button7.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (boardLeft+dx), (btnHeight*2+boardTop+dy)));
        button8.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (boardLeft+btnWidth), (btnHeight*2+boardTop+dy)));
        button9.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth,btnHeight, (btnWidth*2+boardLeft), (btnHeight*2+boardTop+dy)));
    }

    private void buttonClick(TTTButton button) {
        // Used tiles ignore taps, so each tile takes only one move.
        if(button.isUsed())
            return;
        System.out.println("button clicked "+button.getIndex());

        button.setUsed(true);

        Player player = null;


        // The mark and colour always come from the first player, whichever side is moving.
        player = GameManager.getInstance().getP1();
        button.setColor(player.getColor());

        if (player.type == tttX) {

            button.putCross();

        } else {

            if (player.type == tttO) {

                button.putCircle();

            }
        }

        // Stores the type the button reports after the mark is drawn, at the zero-based index.
        boardState.set(button.getIndex() - 1, button.getType());
        state.putMoveWithType(button.getIndex() - 1, button.getType());

        MyApplication.getInstance().gm.onTTTSelect(button.getIndex()-1, button.getType());

        // The cast throws ClassCastException if the current activity is not a GameScreen; this
        // call gets the one-based index, while the game manager above gets the zero-based one.
        GameScreen gs = (GameScreen) MyApplication.getInstance().getCurrentActivity();
        gs.popTileAnimated(button.getIndex());


    }

    private void debugColorize() {
        button1.setBackgroundColor(Color.BLUE);
        button2.setBackgroundColor(Color.GREEN);
        button3.setBackgroundColor(Color.RED);
        button4.setBackgroundColor(Color.RED);
        button5.setBackgroundColor(Color.BLUE);
        button6.setBackgroundColor(Color.GREEN);
        button7.setBackgroundColor(Color.BLUE);
        button8.setBackgroundColor(Color.RED);
        button9.setBackgroundColor(Color.GREEN);

    }

    public void reset() {

        // Clears all nine cells and resets each button.
        for(int idx=0;idx<boardState.size();idx++)
            boardState.set(idx,tttEmpty);

        button1.reset();
        button2.reset();
        button3.reset();
        button4.reset();
        button5.reset();
        button6.reset();
        button7.reset();
        button8.reset();
        button9.reset();

    }


    /**
     * Reads the pixel size of the board bitmap as Resources loads it; the casts throw if a
     * resource is not a bitmap.
     */
    public void measure() {
        BitmapDrawable bd = (BitmapDrawable) bgView.getResources().getDrawable(R.drawable.board);
        boardWidth  = bd.getBitmap().getWidth();
        boardHeight = bd.getBitmap().getHeight();

        float f = (float) (boardWidth * 0.04);



        BitmapDrawable bd2 = (BitmapDrawable) button1.getResources().getDrawable(R.drawable.tic_x);
        itemWidht  = bd2.getBitmap().getWidth();
        itemHeight = bd2.getBitmap().getHeight();

    }

    public static TTTBoard getBoard() {

        return board;
    }

    /**
     * The measured board bitmap width, or 0 before measure.
     */
    public int getWidth() {

        return boardWidth;
    }

    public int getHeight() {

        return boardHeight;
    }

    /**
     * Copies each cell in; more entries than boardState's nine throw IndexOutOfBoundsException,
     * and a null entry throws on unboxing. A mark takes the colour of the player who owns that
     * symbol: if the first player plays O, an X cell gets the second player's colour.
     */
    public void showState(TTTBoardState newState) {
        for (int idx=0;idx<newState.state.size(); idx++) {
            Integer st = newState.state.get(idx);
            boardState.set(idx, st);
            state.putMoveWithType(idx, st);

            TTTButton t = tiles.get(idx);
            if (st == tttO) {
                if(MyApplication.getInstance().gm.getP1().type == tttO)
                    t.setColor(MyApplication.getInstance().gm.getP1().color);
                else
                    t.setColor(MyApplication.getInstance().gm.getP2().color);

                t.putCircle();
            } else if (st == tttX) {
                if(MyApplication.getInstance().gm.getP1().type == tttX)
                    t.setColor(MyApplication.getInstance().gm.getP1().color);
                else
                    t.setColor(MyApplication.getInstance().gm.getP2().color);

                t.putCross();
            } else {
                t.reset();
            }
        }

    }

    /**
     * Dimming makes every tile unclickable at 20% opacity. Undimming makes every tile clickable
     * again, marked ones included, and buttonClick still ignores the used ones.
     */
    public void setDimmed(Boolean dimmed) {
        for (TTTButton button : tiles) {
            button.setClickable(!dimmed);
            if (dimmed) {
                button.setAlpha(0.2F);
            } else
                button.setAlpha(1.0F);
        }
    }

    /**
     * When enabled, only empty tiles become clickable; when disabled, all are locked. Unlike
     * setDimmed, opacity is not touched.
     */
    public void setInteractionsEnabled(Boolean enabled) {

        for (TTTButton button : tiles) {
            if (enabled) {
                if (button.getType()== TTTBoard.tttEmpty) {
                    button.setClickable(true);
                }
                else {
                    button.setClickable(false);
                }
            }
            else {
                button.setClickable(false);
            }
        }

    }
}
