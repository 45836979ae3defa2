/*
 * Loads the game's images from the app resources once and offers tinted variants of them. The
 * constructor decodes the prompt, tic and timebar bitmaps, loads nine icon drawables and assembles
 * a one-shot 14-frame clash animation into cloudAnimDrawable. The static colorizedBitmap methods
 * tint a bitmap in three Porter-Duff passes. Each icon_*(int) and settings_* method runs a bitmap
 * through colorizedBitmap and wraps the result in a new BitmapDrawable, so every call allocates
 * fresh bitmaps and leaves the stored images as they were.
 */
package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageResources {
    /**
     * Kept so the tint helpers can load resources and give each new BitmapDrawable the app's
     * Resources, which sets its target density.
     */
    private Context appcontext;

    /**
     * Fourteen frames at 83 ms each, so one run lasts 14 × 83 = 1162 ms.
     */
    public AnimationDrawable cloudAnimDrawable;

    public Bitmap prompt_1;
    public Bitmap prompt_2;
    public Bitmap prompt_1_frame;
    public Bitmap prompt_2_frame;

    /**
     * Stored as Drawable, but the icon_*(int) methods cast these to BitmapDrawable. Each resource
     * must therefore load as a bitmap drawable, or those methods throw ClassCastException.
     */
    public Drawable icon_random_2;
    public Drawable icon_random;
    public Drawable icon_rock_2;
    public Drawable icon_rock;
    public Drawable icon_paper_2;
    public Drawable icon_paper;
    public Drawable icon_scissors_2;
    public Drawable icon_scissors;
    public Drawable icon_unknown;

    public Bitmap tic_x;
    public Bitmap tic_o;
    public Bitmap tic_x_light;
    public Bitmap tic_o_light;
    public Bitmap tic_x_dark;
    public Bitmap tic_o_dark;
    public Bitmap timebar_mask;
    public Bitmap timebar;

    /**
     * Decodes everything eagerly, so all these bitmaps stay in memory for as long as this object
     * is referenced.
     */
    ImageResources(Context applicationContext) {
        appcontext = applicationContext;

        prompt_1 = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.prompt_1);
        prompt_2 = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.prompt_2);
        prompt_1_frame = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.prompt_1_frame);
        prompt_2_frame = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.prompt_2_frame);

        icon_random_2 = applicationContext.getResources().getDrawable(R.drawable.icon_random_2);
        icon_random = applicationContext.getResources().getDrawable(R.drawable.icon_random);
        icon_rock_2 = applicationContext.getResources().getDrawable(R.drawable.icon_rock_2);
        icon_rock = applicationContext.getResources().getDrawable(R.drawable.icon_rock);
        icon_paper_2 = applicationContext.getResources().getDrawable(R.drawable.icon_paper_2);
        icon_paper = applicationContext.getResources().getDrawable(R.drawable.icon_paper);
        icon_scissors_2 = applicationContext.getResources().getDrawable(R.drawable.icon_scissors_2);
        icon_scissors = applicationContext.getResources().getDrawable(R.drawable.icon_scissors);
        icon_unknown = applicationContext.getResources().getDrawable(R.drawable.icon_unknown);

        cloudAnimDrawable = new AnimationDrawable();
        // Frames play in the order they are added, each shown for the given duration in
        // milliseconds.
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_1), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_2), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_3), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_4), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_5), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_6), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_7), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_8), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_9), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_10), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_11), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_12), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_13), 83);
        cloudAnimDrawable.addFrame(applicationContext.getResources().getDrawable(R.drawable.clash_14), 83);
        // Plays once and then stops on the last frame instead of looping.
        cloudAnimDrawable.setOneShot(true);

        tic_x = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_x);
        tic_o = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_o);
        tic_x_light = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_x_light);
        tic_o_light = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_o_light);
        tic_x_dark = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_x_dark);
        // timebar_mask is also decoded here, on the same line as tic_o_dark.
        tic_o_dark = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.tic_o_dark); timebar_mask = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.timebar_mask);
        timebar = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.timebar);
    };

    /**
     * Tints a bitmap and keeps its shading. Pass 1 draws an OVERLAY-tinted copy into a mask. Pass
     * 2 paints the source's shape in the flat color, with SRC_ATOP keeping the source alpha. Pass
     * 3 draws the mask with SRC_ATOP, so only on the tinted shape. Returns a
     * new ARGB_8888 bitmap the size of the source; the source is left unchanged.
     */
    public static Bitmap colorizedBitmap(Bitmap source, int color) {
        // One Paint serves all three passes. Each pass sets or clears the colour filter before it
        // draws, and the xfermode is set only for the last pass.
        Paint paint = new Paint();

        Bitmap overlayMask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayMask);

        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(source, 0, 0, paint);

        Bitmap destinationBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(destinationBitmap);

        // With an opaque color, this filter makes each pixel the tint at that pixel's own alpha.
        // For example, a half-transparent edge pixel becomes the tint at half alpha, which gives a
        // flat silhouette of the source.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        paint.setColorFilter(null);
        // As a transfer mode, SRC_ATOP keeps the destination alpha, so the shaded mask lands only
        // where pass 2 drew and never widens the silhouette.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(overlayMask, 0, 0, paint);

        return destinationBitmap;
    }

    /**
     * Same three passes as the two-argument version, except that pass 3 draws the mask at alpha
     * (0–255). With 0 the result is the flat tinted silhouette; with 255, the Paint default, it
     * matches colorizedBitmap(source, color).
     */
    public static Bitmap colorizedBitmap(Bitmap source, int color, int alpha) {
        Paint paint = new Paint();

        Bitmap overlayMask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayMask);

        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(source, 0, 0, paint);

        Bitmap destinationBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(destinationBitmap);

        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        paint.setColorFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setAlpha(alpha);
        canvas.drawBitmap(overlayMask, 0, 0, paint);

        return destinationBitmap;
    }

    /**
     * Returns a tinted copy of the cached icon. Each call allocates two new bitmaps the size of
     * the icon: the mask and the result.
     */
    public Drawable icon_random_2 (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_random_2).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_random (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_random).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_rock_2 (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_rock_2).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_rock (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_rock).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_paper_2 (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_paper_2).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_paper (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_paper).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_scissors_2 (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_scissors_2).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    public Drawable icon_scissors (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_scissors).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    /**
     * Same tint-and-wrap pattern, applied to the cached placeholder icon.
     */
    public Drawable icon_unknown (int color) {
        Bitmap newImage = colorizedBitmap(((BitmapDrawable)icon_unknown).getBitmap(),
                                          color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    /**
     * Unlike the icon methods, this loads settings_hand from resources on every call instead of
     * using a cached drawable, then tints it.
     */
    public Drawable settings_hand (int color) {
        BitmapDrawable ba = (BitmapDrawable)appcontext.getResources().getDrawable(R.drawable.settings_hand);
        Bitmap newImage = colorizedBitmap(ba.getBitmap(), color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }

    /**
     * Same on-demand load and tint as settings_hand, for settings_scissors.
     */
    public Drawable settings_scissors (int color) {
        BitmapDrawable ba = (BitmapDrawable)appcontext.getResources().getDrawable(R.drawable.settings_scissors);
        Bitmap newImage = colorizedBitmap(ba.getBitmap(), color);
        return new BitmapDrawable(appcontext.getResources(), newImage);
    }
}
