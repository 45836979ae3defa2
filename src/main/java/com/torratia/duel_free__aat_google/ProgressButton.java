/*
 * Image button showing a pressed or unpressed face plus a tinted circle that is erased
 * counter-clockwise from twelve o'clock as progress falls from 1 to 0. Each onDraw decodes the
 * face for the current pressed state and scales it to the clip bounds. It then builds the circle
 * by drawing the circle bitmap and cutting a pie wedge from it with a DST_OUT alpha mask. The
 * button listens to its own touches to flip buttonDown, and setProgress accepts only values from 0
 * to 1; both paths invalidate so the next draw shows the change.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class ProgressButton extends ImageButton implements View.OnTouchListener {

    public Float progress = 1.0f;
    public Boolean buttonDown = false;

    /**
     * A field initializer, so the tint is read from player 1 when the button is constructed; later
     * changes need assignment to this public field.
     */
    public int playerColor = MyApplication.getInstance().getP1().color;

    public ProgressButton(Context context) {
        super(context);
        setup();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    protected void setup() {
        setWillNotDraw(false);
        setOnTouchListener(this);
    }

    private void test() {
        System.out.print("test");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        Rect r = canvas.getClipBounds();
        // Decoded only so its size can centre the circle on the scaled face.
        Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time);
        Bitmap bmButton;
        // The face is scaled to the clip bounds without filtering, so it fills the area being
        // drawn whatever the resource's own size.
        if(buttonDown)
            bmButton= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time_1),
                r.right-r.left,r.bottom-r.top,false);
        else
            bmButton= Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time_0),
                    r.right-r.left,r.bottom-r.top,false);

        // Centring offsets: a face scaled to 120 px wide and an 80 px circle give x = 20.
        int x = (bmButton.getWidth() - bmCircle.getWidth()) / 2;
        int y = (bmButton.getHeight() - bmCircle.getHeight()) / 2;

        canvas.drawBitmap(bmButton,0,0,null);

        Bitmap bm =  progressCircleWithProgress(progress);
        bm = ImageResources.colorizedBitmap(bm, playerColor);

        canvas.drawBitmap(bm, x, y, null);
    }

    /**
     * Only DOWN, UP and CANCEL change the pressed look. Returning false lets ImageButton still
     * handle the touch, so clicks keep firing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            buttonDown = true;
            test();
            invalidate();
        } else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL) {
            buttonDown = false;
            test();
            invalidate();
        }
        return false;
    }

    private Bitmap progressCircleWithProgress(float p) {
        Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time);
        Bitmap bmCircleEmpty = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time),
                bmCircle.getWidth(),bmCircle.getHeight(),false);

        Bitmap b = Bitmap.createBitmap(bmCircle.getWidth(),bmCircle.getHeight(), Bitmap.Config.ARGB_8888);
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
        c.setDensity(Bitmap.DENSITY_NONE);
        c.drawBitmap(bmCircleEmpty, 0, 0, null);
        // The mask comes from its own decode of the same resource, so its size matches the circle
        // it cuts.
        c.drawBitmap(alphaMaskWithProgress(p),0 ,0 ,grayToAlpha);

        bmCircle.recycle();
        bmCircleEmpty.recycle();

        return b;
    }

    private Bitmap alphaMaskWithProgress(float p) {
        Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.button_ok_time);

        Bitmap alphaMask = Bitmap.createBitmap(bmCircle.getWidth(),bmCircle.getHeight(), Bitmap.Config.ALPHA_8);
        Paint p2 = new Paint();

        p2.setColor(Color.BLACK);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.FILL);

        final RectF rect = new RectF(0,0,bmCircle.getWidth(),bmCircle.getHeight());
        // The rect runs from minus one size to twice the size, three times the bitmap around the
        // same centre, so the wedge's radius reaches past every corner and the cut covers the
        // whole square, not only an inscribed circle.
        rect.set(-bmCircle.getWidth(),-bmCircle.getHeight(),bmCircle.getWidth()*2,bmCircle.getHeight()*2);

        Canvas c = new Canvas(alphaMask);
                                                    // minus for other direction
        c.drawArc(rect,-90,-(360-360*p),true, p2);

        bmCircle.recycle();

        return alphaMask;
    }

    public void setProgress(Float newProgress) {
        // The negated form also rejects NaN, since both comparisons fail for it; a rejected value
        // keeps the old progress and skips the redraw. A null argument throws on unboxing.
        if(!(newProgress >= 0 && newProgress <= 1)) return;
        progress = newProgress;
        invalidate();
    }
}
