package com.torratia.duel_free__aat_google;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

/**
 * The Class PlayerMoveBottomBannerView.
 */
public class PlayerMoveBottomBannerView extends View{

    /** The user profile resources provider. */
    private UserProfileResourcesProvider userProfileResourcesProvider;

    /** The arrow alpha. */
    private Float arrowAlpha = 1f;

    /**
     * Instantiates a new player move bottom banner view.
     *
     * @param context the context
     */
    public PlayerMoveBottomBannerView(Context context) {
        super(context);
        setup();
    }

    /**
     * Instantiates a new player move bottom banner view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public PlayerMoveBottomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Instantiates a new player move bottom banner view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public PlayerMoveBottomBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Instantiates a new player move bottom banner view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes the def style res
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerMoveBottomBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    /**
     * Setup.
     */
    private void setup() {
        userProfileResourcesProvider = new UserProfileResourcesProvider(getContext());
        setWillNotDraw(false);
    }

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from prompt_1_frame, so ImageResources must be loaded before the first
        // measure.
        ImageResources imageResources = MyApplication.getInstance().imageResources;

        Bitmap prompt_1 = imageResources.prompt_1;
        Bitmap bmFrame = imageResources.prompt_1_frame;

        // With EXACTLY, the frame width is kept rather than the given size; the top banner takes
        // the given size instead.
        int desiredWidth = bmFrame.getWidth();
        int desiredHeight = bmFrame.getHeight();
        int width;
        int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Keep the frame width
            width = desiredWidth;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }
        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        setMeasuredDimension(width, height);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // r.right and r.bottom serve as the view's width and height, which holds while the clip
        // covers the whole view.
        Rect r = canvas.getClipBounds();

        ImageResources imageResources = MyApplication.getInstance().imageResources;

        Bitmap bmBG = imageResources.prompt_1;
        Bitmap bmBGSmall = imageResources.prompt_2;
        Bitmap bmFrame = imageResources.prompt_1_frame;
        Bitmap bmFrameSmall = imageResources.prompt_2_frame;

        Bitmap colorizedBG;
        Bitmap colorizedBGSmall;

        // Height of the arrow part above the small frame
        int arrowHeight = bmFrame.getHeight() - bmFrameSmall.getHeight();
        // For example, a frame 200 px tall and a small frame 140 px tall give arrowHeight 60 and
        // smallCenterY 130.
        int smallCenterY = bmFrameSmall.getHeight() / 2 + arrowHeight;

        // Offsets that center the background inside the frame: a frame 600 px wide and a
        // background 560 px wide give 20.
        int bgdX = (bmFrame.getWidth() - bmBG.getWidth())/2;
        int bgdY = (bmFrame.getHeight() - bmBG.getHeight())/2;
        int halfHeight = canvas.getHeight() / 2;

        if (r.right > bmBG.getWidth()) {
            int centeredX = (r.right - bmBG.getWidth())/2;
        }
        if (r.bottom > bmBG.getHeight()) {
            int centeredY = (r.bottom - bmBG.getHeight())/2;
        }

        int color;
        try {
            // Any exception here, such as no current game or player, falls back to the colour
            // below.
            color = GameManager.getInstance().getP1().color;
        } catch (Exception e) {
            // Fall back to the offline avatar colour
            color = userProfileResourcesProvider.getAvatarDominantColor(UserProfile.getAvatarForOfflineUsage());
        }

        // The large background fades with the arrow, while the small strip stays opaque.
        colorizedBG = ImageResources.colorizedBitmap(bmBG, color,(int)(255*arrowAlpha));
        colorizedBGSmall = ImageResources.colorizedBitmap(bmBGSmall, color);

        Rect bounds = new Rect();

        String mText;
        mText = getResources().getString(R.string.player_move_banner_text);
        mText = new String(mText);

        int s_width = r.right;
        int s_height = r.bottom;
        int dp40 = (int) (40 * Resources.getSystem().getDisplayMetrics().density);

        Paint pp1 = new Paint();
        pp1.setAlpha((int)(255*arrowAlpha));

        Paint pp2 = new Paint();
        pp2.setAlpha(255);

        // Order matters because each layer covers the one before. The small strip and its frame
        // are pinned to the bottom edge.
        canvas.drawBitmap(colorizedBG,bgdX,bgdY,null);
        canvas.drawBitmap(bmFrame, 0, 0, pp1);
        canvas.drawBitmap(colorizedBGSmall,bgdX,r.bottom-bmFrameSmall.getHeight()+bgdY,null);
        canvas.drawBitmap(bmFrameSmall, 0, r.bottom-bmFrameSmall.getHeight(), pp2);


        int textheight = (int) (20 * Resources.getSystem().getDisplayMetrics().density);

        Paint p0 = new Paint();
        // Text size is the small frame height less 20 dp: 140 px at density 2 gives 100 px.
        p0.setTextSize(bmFrameSmall.getHeight() - textheight);
        p0.setTextScaleX(1.0f);

        //Bounds prior scaling
        p0.getTextBounds(mText, 0, mText.length(), bounds);
        //Check width and scale text view
        int w = bounds.right - bounds.left;
        int text_h = bounds.bottom - bounds.top;


        // Centers the text in the strip. Bounds top -70 and bottom 20 give text_h 90,
        // mTextBaseline 20 + 25 = 45 and y = 140 - 45 + 60 = 155, so the glyphs span 85 to 175
        // around the strip's middle at 130.
        float mTextBaseline = bounds.bottom + (bmFrameSmall.getHeight() - text_h) / 2;
        // Stretches or squeezes the text to the view width less 40 dp. The string must be
        // non-empty, since w is the divisor.
        float xscale = ((float)(r.right-dp40))/w;

        p0.setColor(Color.WHITE);
        p0.setTextAlign(Paint.Align.CENTER);
        p0.setTextScaleX(xscale);
        canvas.drawText(mText, r.right /2, bmFrameSmall.getHeight() - mTextBaseline + arrowHeight, p0);
    }

    /**
     * Sets the arrow alpha.
     *
     * @param alpha the new arrow alpha
     */
    public void setArrowAlpha(float alpha) {
        // The banner's arrow animator calls this on each frame, and invalidate() redraws with the
        // new alpha.
        arrowAlpha=alpha;
        invalidate();
    }

    /**
     * Gets the arrow alpha.
     *
     * @return the arrow alpha
     */
    public Float getArrowAlpha() {
        return arrowAlpha;
    }
}
