/*
 * A square view for one board cell that paints a checkered background and, when marked, a circle
 * or cross bitmap tinted with the owning player's colour. The mark is set either by a local click,
 * which takes the local player's type and notifies the parent board, or by putCircle and putCross
 * when the board replays a received state. Clickability is bound to the cell being empty through
 * the overridden setClickable. The overridden scale setters feed the blink animation into the
 * drawing size rather than into the view's transform.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class Tile extends View implements View.OnClickListener {

    /* Creates a "tile" which is clickable View on TTTGameBoard and displays custom circles and crosses depending on used state */

    public TTTGameBoard gameBoard = null;

    /**
     * Chosen from index parity, so odd indices 1, 3, 5, 7 and 9 (the corners and the centre) are
     * light grey and the rest white.
     */
    private Boolean dark = false;
    private Boolean used = false;
    // 0 = empty, 1 = circle, 2 = cross
    private Integer type = 0;
    /**
     * 1-based position set by the board's constructor; it stays -1 when the tile is built through
     * the standard constructors.
     */
    private Integer index = -1;
    private int playerColor = Color.GRAY;
    /**
     * Alpha of the fill and the mark: 255 normally, 51 (20%) when dimmed.
     */
    private Integer alphaFactor = 255;
    /**
     * Side length in pixels; 0 means none was given, and setup then falls back to the circle
     * bitmap's width.
     */
    private Integer tileWidth = 0;
    /**
     * Drawing scale for the mark, driven by the blink animation; it never scales the view itself.
     */
    private float scalex = 1;
    private float scaley = 1;
    /**
     * Tracks the last value accepted by setClickable and is checked in onClick alongside the
     * framework flags.
     */
    private Boolean clickableTile = true;

    //COMPATIBILITY

    public Tile(Context context) {
        super(context);
        setup(context);
    }
    public Tile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }
    public Tile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Tile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    public Tile(Context context, Integer idx, Integer width) {
        super(context);
        tileWidth = width;
        index = idx;
        if(idx % 2 == 0) {
            dark = false;
        } else {
            dark = true;
        }
        setup(context);
    }

    private void setup(Context context) {
        setWillNotDraw(false);
        if (tileWidth == 0) {
            Bitmap bmCircle = BitmapFactory.decodeResource(this.getResources(), R.drawable.tic_o);
            tileWidth = bmCircle.getWidth();
        }
        setOnClickListener(this);
    }

    public void setDimmed(Boolean dimmed) {
        if(dimmed) { alphaFactor = 51; } else { alphaFactor = 255; }
        this.invalidate();
    }

    /**
     * Goes through the override, so the tile is also disabled.
     */
    public void setUsed() {
        used = true;
        this.setClickable(false);
    }

    /**
     * Clears the mark first, because setClickable(true) only succeeds on an empty, unused tile.
     */
    public void reset() {
        used = false;
        type = 0;
        this.setClickable(true);
        this.setEnabled(true);
        invalidate();
    }

    /**
     * Clears the mark without changing clickability; the board uses this when repainting from a
     * received state.
     */
    public void resetToEmpty() {
        used = false;
        type = 0;
        invalidate();
    }

    public void setPlayerColor(int color) {
        playerColor = color;
        invalidate();
    }

    public Integer getType() {return type;}

    public void setIndex(Integer idx) { index = idx; }

    public Integer getIndex() { return index; }

    /**
     * Accepts a click only when the tile is flagged clickable and enabled. It takes the local
     * player's colour and type and marks itself used. It then has the board disable all tiles
     * before passing on its 1-based index. Without a board, only the tile itself changes.
     */
    @Override
    public void onClick(View v) {
        if (clickableTile && this.isClickable() && this.isEnabled()) {
            if(clickableTile && v.isClickable() && v.isEnabled()) {
                setPlayerColor(Player.getLocal().getColor());
                type = Player.getLocal().type;
                setUsed();
                if (gameBoard != null) {
                    gameBoard.disableAllTiles();
                    gameBoard.touchedTileWithIndex(getIndex());
                }
                invalidate();
            }

        }
    }

    /**
     * Fills the whole clip area with white or light grey at alphaFactor, then draws the mark. The
     * bitmap variant depends on the player colour: three specific colours select the dark variant,
     * yellow the light one, and any other colour the default. The bitmap is scaled by scalex and
     * scaley with each side capped at tileWidth, then centred, tinted and drawn with the same
     * paint, so dimming applies to it too.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        if(dark) { p.setColor(Color.LTGRAY); } else { p.setColor(Color.WHITE); }
        p.setAlpha(alphaFactor);
        ImageResources imageResources = MyApplication.getInstance().imageResources;

        Rect r = canvas.getClipBounds();
        canvas.drawRect(0, 0, r.right, r.bottom, p);
        if(type == 2) {
            Bitmap bmCrossScaled;
            if(GameColors.sameColors(playerColor, -12829541) ||
                    GameColors.sameColors(playerColor, -2883584) ||
                        GameColors.sameColors(playerColor, -2883440)) {
                Bitmap bmCross = imageResources.tic_x_dark;
                bmCrossScaled = Bitmap.createScaledBitmap(imageResources.tic_x_dark, (int) Math.min(bmCross.getWidth() * scalex, tileWidth), (int) Math.min(bmCross.getHeight() * scaley, tileWidth), false);
            } else if (GameColors.sameColors(playerColor, Color.YELLOW)) {
                Bitmap bmCross = imageResources.tic_x_light;
                bmCrossScaled = Bitmap.createScaledBitmap(imageResources.tic_x_light, (int) Math.min(bmCross.getWidth() * scalex, tileWidth), (int) Math.min(bmCross.getHeight() * scaley, tileWidth), false);
            } else {
                Bitmap bmCross = imageResources.tic_x;
                bmCrossScaled = Bitmap.createScaledBitmap(imageResources.tic_x, (int) Math.min(bmCross.getWidth() * scalex, tileWidth), (int) Math.min(bmCross.getHeight() * scaley, tileWidth), false);
            }
            // With a 200 px bitmap, scale 1.3 and a 300 px tile, the scaled side is 260 and the
            // offset is (300 - 260) / 2 = 20.
            int dx = (r.right - bmCrossScaled.getWidth()) / 2;
            int dy = (r.bottom - bmCrossScaled.getHeight()) / 2;
            // Clamping keeps a mark larger than the clip bounds anchored at the top-left corner.
            if(dx<0) { dx = 0; }
            if(dy<0) { dy = 0; }
            canvas.drawBitmap(ImageResources.colorizedBitmap(bmCrossScaled, playerColor), dx, dy, p);
        } else if (type == 1) {
            Bitmap bmCircleScaled;
            if(GameColors.sameColors(playerColor, -12829541) ||
                    GameColors.sameColors(playerColor, -2883584) ||
                        GameColors.sameColors(playerColor, -2883440)) {
                Bitmap bmCircle = imageResources.tic_o_dark;
                bmCircleScaled = Bitmap.createScaledBitmap(imageResources.tic_o_dark, (int) Math.min(bmCircle.getWidth() * scalex, tileWidth), (int) Math.min(bmCircle.getHeight() * scaley, tileWidth), false);
            } else if (GameColors.sameColors(playerColor, Color.YELLOW)) {
                Bitmap bmCircle = imageResources.tic_o_light;
                bmCircleScaled = Bitmap.createScaledBitmap(imageResources.tic_o_light, (int) Math.min(bmCircle.getWidth() * scalex, tileWidth), (int) Math.min(bmCircle.getHeight() * scaley, tileWidth), false);
            } else {
                Bitmap bmCircle = imageResources.tic_o;
                bmCircleScaled = Bitmap.createScaledBitmap(imageResources.tic_o, (int) Math.min(bmCircle.getWidth() * scalex, tileWidth), (int) Math.min(bmCircle.getHeight() * scaley, tileWidth), false);
            }
            int dx = (r.right - bmCircleScaled.getWidth()) / 2;
            int dy = (r.bottom - bmCircleScaled.getHeight()) / 2;
            if(dx<0) { dx = 0; }
            if(dy<0) { dy = 0; }
            canvas.drawBitmap(ImageResources.colorizedBitmap(bmCircleScaled, playerColor), dx, dy, p);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always reports a square of side tileWidth.
        setMeasuredDimension(tileWidth, tileWidth);
    }

    @Override
    public void setScaleX(float scx) {
        // Replaces the view transform: only the mark's drawing size changes, and a redraw is
        // requested unless one is already pending.
        scalex = scx;
        if(!this.isDirty()) { this.invalidate(); }
    }
    @Override
    public void setScaleY(float scy) {
        scaley = scy;
        if(!this.isDirty()) { this.invalidate(); }
    }

    @Override
    public void setClickable(boolean clickable) {
        // A request for true is honoured only for an empty, unused tile; any other request leaves
        // the tile unclickable and disabled, with clickableTile kept in step.
        if(clickable) {
            if (!used && type == 0) {
                super.setClickable(true);
                clickableTile = true;
                this.setEnabled(true);
            } else {
                super.setClickable(false);
                clickableTile = false;
                this.setEnabled(false);
            }
        }
        else {
            super.setClickable(false);
            clickableTile = false;
            this.setEnabled(false);
        }
    }

    public void putCircle() {
        type = 1;
        setUsed();
        invalidate();
    }
    public void putCross() {
        type = 2;
        setUsed();
        invalidate();
    }

    //ANIMATIONS

    public ObjectAnimator trippleBlinkAnimatorObject() {
        final Tile tile = this;
        PropertyValuesHolder propx = android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f);
        PropertyValuesHolder propy = android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f);
        // The animator drives SCALE_X and SCALE_Y through the overridden setters, so the mark
        // grows toward 1.3 times its size while the tile keeps its own. With a single target
        // value, the start is read from the view's own scale, which those overrides leave at 1. A
        // 300 ms duration and a repeat count of 3 give four runs, 1.2 s in total.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, propx, propy);
        animator.setStartDelay(0);
        animator.setDuration(300);
        animator.setRepeatCount(3);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores normal size, since the last run ends at 1.3.
                tile.setScaleX(1);
                tile.setScaleY(1);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        return animator;
    }

    public void trippleBlink() {
        trippleBlinkAnimatorObject().start();
    }
}
