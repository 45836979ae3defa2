package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the board bitmap and measures to it, within the parent's limits. TTTGameBoard takes its
 * own size from this view and its tile size from the same bitmap.
 */
public class GameBoardBackgroundView extends View {

    private Bitmap board;

    public GameBoardBackgroundView(Context context) {
        super(context);
        board = BitmapFactory.decodeResource(getResources(), R.drawable.board);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(board, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(board.getWidth(), widthMeasureSpec),
                resolveSize(board.getHeight(), heightMeasureSpec));
    }
}
