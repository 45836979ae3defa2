/*
 * Draws a vertical bar that drains as a progress fraction falls. Each onDraw decodes a fresh bar
 * bitmap, erases its top part with an alpha mask sized to the fraction, tints the result with the
 * player colour and centres it in the view. setProgress and setColor store their value and
 * invalidate, so the bar is rebuilt on the next draw. The view's size comes from the shared mask
 * bitmap held by ImageResources rather than from layout specs.
 */
package com.torratia.duel_free__aat_google;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class PlayerProgressVertical extends View {

    /**
     * Fraction of the bar still shown, read on each draw: 1 shows the whole bar and 0 erases it.
     * Nothing clamps it; a value below 0 makes the mask taller than the bitmap, which clears
     * everything just as 0 does.
     */
    public Float barProgress = 1.0f;

    public int playerColor = Color.GRAY;

    public PlayerProgressVertical(Context context) {
        super(context);
        setup();
    }

    public PlayerProgressVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PlayerProgressVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerProgressVertical(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ImageResources res = MyApplication.getInstance().imageResources;
        Bitmap bmBar = res.timebar;

        // Centres the bar bitmap in the view. For example, a view 100 px wide with a 60 px
        // bitmap gives x = 20.
        int x = (getWidth() - bmBar.getWidth()) / 2;
        int y = (getHeight() - bmBar.getHeight()) / 2;

        int c;
        try {
            c = playerColor;
        } catch(Exception e) {
            c = Color.GREEN;
        }

        // Rebuilt on every draw by masking and then tinting through
        // ImageResources.colorizedBitmap, so a new progress or colour shows after the next
        // invalidate.
        bmBar = progressBarWithProgress(barProgress);
        bmBar = ImageResources.colorizedBitmap(bmBar, c);

        canvas.drawBitmap(bmBar, x, y, null);
    }

    /**
     * Ignores both measure specs and always reports the pixel size of the timebar_mask bitmap, so
     * parent constraints never resize the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ImageResources res = MyApplication.getInstance().imageResources;
        Bitmap bmFrame = res.timebar_mask;
        int w = bmFrame.getWidth();
        int h = bmFrame.getHeight();
        setMeasuredDimension(w, h);
    }

    /**
     * Draws a freshly decoded timebar, then applies the progress mask with DST_OUT: the bar keeps
     * its pixels only where the mask is empty.
     */
    private Bitmap progressBarWithProgress(float p) {
        // A new decode on each call; it is recycled once copied, so only b outlives the method.
        Bitmap bmBar = BitmapFactory.decodeResource(getResources(), R.drawable.timebar);
        Bitmap b = Bitmap.createBitmap(bmBar.getWidth(),bmBar.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix sRedToAlphaMatrix = new ColorMatrix(new float[] {
                0,      0,      0,      0, 0,
                0,      0,      0,      0, 0,
                0,      0,      0,      0, 0,
                1,      0,      0,      0, 0
        });
        ColorMatrixColorFilter sRedToAlphaFilter = new ColorMatrixColorFilter(sRedToAlphaMatrix);
        Paint grayToAlpha = new Paint();
        // DST_OUT clears the spent part that the mask covers and keeps the rest
        grayToAlpha.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Canvas c = new Canvas(b);
        // With DENSITY_NONE the canvas does no density scaling, so bar and mask land pixel for
        // pixel at the origin.
        c.setDensity(Bitmap.DENSITY_NONE);
        c.drawBitmap(bmBar, 0, 0, null);
        c.drawBitmap(alphaMaskWithProgress(p),0 ,0 ,grayToAlpha);

        bmBar.recycle();
        return b;
    }

    /**
     * Builds an ALPHA_8 mask the size of the shared timebar, opaque over the top (1 - p) of its
     * height; only that covered part is cleared by DST_OUT.
     */
    private Bitmap alphaMaskWithProgress(float p) {
        ImageResources res = MyApplication.getInstance().imageResources;
        Bitmap bmBar = res.timebar;

        Bitmap alphaMask = Bitmap.createBitmap(bmBar.getWidth(),bmBar.getHeight(), Bitmap.Config.ALPHA_8);
        Paint p2 = new Paint();

        p2.setColor(Color.BLACK);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.FILL);

        Canvas c = new Canvas(alphaMask);
        // The height is truncated to int. Example: height 200 and p 0.25 give a rect from 0 to
        // 150, so the top 150 px are erased and the bottom 50 px stay; p 1 gives height 0 and
        // erases nothing.
        c.drawRect(0,0,c.getWidth(), (int)((float)c.getHeight() * (1-p)), p2);

        return alphaMask;
    }

    public void setColor(int color) {
        playerColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        barProgress = progress;
        invalidate();
    }
}
