/*
 * Paints the result bar background: a white fill, a light grey circle centred in the bounds and
 * white "VS" text centred on that circle. All sizes follow the bounds height, with an inset of 2
 * dp taken from the system display density.
 */
package com.torratia.duel_free__aat_google;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ResultPlayersBarBackgroundDrawable extends Drawable {
    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();

        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        // right and bottom serve as width and height, which holds when the bounds start at 0,0.
        canvas.drawRect(0, 0, r.right, r.bottom, bgPaint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 229, 229, 229);

        float density = Resources.getSystem().getDisplayMetrics().density;
        int pixel = (int) (2 * density);

        float y = r.bottom/2;
        float radius = r.bottom/2-pixel;
        // x + radius/2 equals right/2, which centres the circle. Example: bounds 400 by 100 at
        // density 2 give a 4 px inset, radius 46 and centre (200, 50).
        float x = (r.right - (radius))/2;

        canvas.drawCircle(x + radius/2, y, radius, paint);

        Paint paintTxt = new Paint();
        paintTxt.setColor(Color.WHITE);
        paintTxt.setStyle(Paint.Style.FILL);
        paintTxt.setTextSize(radius - pixel);
        paintTxt.setTextAlign(Paint.Align.CENTER);

        int xPos = (r.right / 2);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit vertically centred.
        int yPos = (int) ((r.bottom / 2) - ((paintTxt.descent() + paintTxt.ascent()) / 2)) ;
        canvas.drawText("VS", xPos, yPos, paintTxt);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
