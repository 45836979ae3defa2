package com.torratia.duel_free__aat_google;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

/**
 * Draws on screen custom view with text taken from project strings, with dynamic size adjust.
 * This class works like TextView, but is not bound to such widget, and is used to show
 * the "opponent's move" banner.
 */
public class OpponentMoveBannerView extends View {

  private UserProfileResourcesProvider userProfileResourcesProvider;

  /**
   * Basic constructor.
   * @param context - context
   */
  public OpponentMoveBannerView(Context context) {
    super(context);
    setup();
  }

  /**
   * Constructor for the widget.
   * @param context - context
   * @param attrs - attribute set
   */
  public OpponentMoveBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  /**
   * Constructor for the widget.
   * @param context - context
   * @param attrs - attribute set
   * @param defStyleAttr - defStyleAttr
   */
  public OpponentMoveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup();
  }

  /**
   * Constructor for the widget for the API 21 higher.
   * @param context - context
   * @param attrs - attribute set
   * @param defStyleAttr - defStyleAttr
   * @param defStyleRes - defStyleRes
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public OpponentMoveBannerView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setup();
  }

  /**
   * Creates the user profile resources provider.
   */
  private void setup() {
    // Every constructor calls this, so the provider exists before the first onDraw.
    userProfileResourcesProvider = new UserProfileResourcesProvider(getContext());
  }

  /**
   * callback. dynamicly draw the text.
   * @param canvas - canvas
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    ImageResources imageResources = MyApplication.getInstance().imageResources;

    Bitmap bmBG = imageResources.prompt_2;
    Bitmap bmFrame = imageResources.prompt_2_frame;
    String s = new String(getResources().getString(R.string.opponents_move_banner_text));
    // Splits on LF or CRLF, and only the first two lines are drawn. A text with no break gives one
    // element and takes the single-line path below. A text made only of line breaks gives an empty
    // array and leaves both lines empty.
    String[] sa = s.split("\\r?\\n");
    String mText1, mText2;
    mText1 = new String();
    mText2 = new String();
    if (sa.length > 0){
      mText1 = new String(sa[0]);
    }
    if (sa.length > 1){
      mText2 = new String(sa[1]);
    }
    Rect bnds1 = new Rect();
    Rect bnds2 = new Rect();
    final Rect clipRect = canvas.getClipBounds();
    // 20 dp and 40 dp converted to pixels with the system density. For example, density 2 gives
    // pad1 = 40 and pad2 = 80.
    int pad1 = (int) (20 * Resources.getSystem().getDisplayMetrics().density);
    int pad2 = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
    // Offsets that centre the background inside the frame. For example, a 300 px frame around a
    // 280 px background gives bgdX = 10.
    int bgdX = (bmFrame.getWidth() - bmBG.getWidth()) / 2;
    int bgdY = (bmFrame.getHeight() - bmBG.getHeight()) / 2;
    int mTextBaseline1 = 0, mTextBaseline2=0;
    int halfH = canvas.getHeight() / 2;
    float scaleX = 1;
    int canvasCenterX = 0;
    int canvasCenterY = 0;
    if (clipRect.right > bmBG.getWidth()) {
      canvasCenterX = (clipRect.right - bmBG.getWidth()) / 2;
    }
    if (clipRect.bottom > bmBG.getHeight()) {
      canvasCenterY = (clipRect.bottom - bmBG.getHeight()) / 2;
    }

    // Background tint: the opponent's colour, or the AI avatar's dominant colour as a fallback.
    int bgdColor;
    // Any exception while reading the opponent's colour falls through to the AI avatar's dominant
    // colour, so bgdColor is always set before drawing.
    try {
      bgdColor = GameManager.getInstance().getP2().color;
      Paint bgdPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      bgdPaint.setColorFilter(new PorterDuffColorFilter(GameManager.getInstance().getP2().color,
          PorterDuff.Mode.OVERLAY));
    }
    catch (Exception ex){
      bgdColor = userProfileResourcesProvider.getAvatarDominantColor(UserProfile.getAvatarForAIPlayer());
      Paint bgdPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      bgdPaint.setColorFilter(new PorterDuffColorFilter(bgdColor,
          PorterDuff.Mode.OVERLAY));
    }

    // The background is drawn first and the frame over it at the origin, so the frame edges cover
    // the background.
    canvas.drawBitmap(ImageResources.colorizedBitmap(bmBG,bgdColor), bgdX, bgdY, null);
    canvas.drawBitmap(bmFrame, 0, 0, null);

    //draw two strings of text on the canvas
    float scaleY = (float) (clipRect.bottom/2 - pad2) / (float) (clipRect.bottom/2);

    Paint paint = new Paint();
    // Each line gets half of the clip height minus pad1. For example, a height of 200 with pad1 =
    // 40 gives size 80.
    paint.setTextSize((clipRect.bottom - pad1) / 2);
    paint.setTextScaleX(1.f);
    paint.getTextBounds(mText1, 0, mText1.length(), bnds1);
    int text1_w = bnds1.right - bnds1.left;
    paint.getTextBounds(mText2, 0, mText2.length(), bnds2);
    int text2_w = bnds2.right - bnds2.left;

    // Two lines share the view, one per half. A single line uses the whole frame height and
    // returns early.
    if (sa.length > 1) {
      int text_h = bnds1.bottom - bnds1.top;
      int text_h2 = bnds2.bottom - bnds2.top;
      // The baseline is the bounds bottom plus half of the free space in a half-height band.
      mTextBaseline1 = bnds1.bottom + (clipRect.bottom/2 - text_h) / 2;
      mTextBaseline2 = bnds2.bottom + (clipRect.bottom/2 - text_h2) / 2;
    }
    else {
      Rect bnds = new Rect();
      int pad = (int) (20 * Resources.getSystem().getDisplayMetrics().density);
      Paint p = new Paint();
      // A single line is sized to the frame height minus 20 dp, not to the clip.
      p.setTextSize(bmFrame.getHeight() - pad);
      p.setTextScaleX(1.f);
      p.getTextBounds(mText1, 0, mText1.length(), bnds);
      int text_w = bnds.right - bnds.left;
      int text_h = bnds.bottom - bnds.top;
      mTextBaseline1 = bnds.bottom + (bmFrame.getHeight() - text_h) / 2;
      // Stretches or squeezes the text so its width equals the clip width minus pad2. For example,
      // (600 - 80) / 400 = 1.3.
      scaleX = (float) (clipRect.right - pad2) / (float) text_w;
      p.setColor(Color.WHITE);
      p.setTextAlign(Paint.Align.CENTER);
      p.setTextScaleX(scaleX);
      // Returns here so the two-line drawing below is skipped.
      canvas.drawText(mText1, clipRect.right / 2, bmFrame.getHeight() - mTextBaseline1, p);
      return;
    }

    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    // Narrows both lines by the same ratio. For example, a width of 600 with pad2 = 80 gives 520 /
    // 600, about 0.87.
    float scalex = (float) (clipRect.right - pad2);
    scalex /= (float) clipRect.right;
    paint.setTextScaleX(scalex);
    // The first line is nudged down and the second up by pad1/4, pulling both toward the middle.
    canvas.drawText(mText1, clipRect.right / 2, clipRect.bottom/2 - mTextBaseline1 + pad1/4, paint);
    canvas.drawText(mText2, clipRect.right / 2, clipRect.bottom - mTextBaseline2 - pad1/4, paint);
  }

  /**
   * Callback. Return the measured size of the items.
   * @param widthMeasureSpec - width to measure
   * @param heightMeasureSpec - height to measure
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    ImageResources imageResources = MyApplication.getInstance().imageResources;
    Bitmap prompt_2 = imageResources.prompt_2;
    Bitmap bmFrame = imageResources.prompt_2_frame;
    // The preferred size is the frame bitmap. The branches below only apply the parent's limits to
    // it.
    int desiredWidth = bmFrame.getWidth();
    int desiredHeight = bmFrame.getHeight();
    int w,h;

    //Measure Width
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    if (widthMode == MeasureSpec.EXACTLY) {
      //Must be exactly this size
      w = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      //Can't be bigger than desired or available size
      w = Math.min(desiredWidth, widthSize);
    } else {
      //Be as big as you like.
      w = desiredWidth;
    }

    //Measure Height
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode == MeasureSpec.EXACTLY) {
      //Must be exactly this size
      h = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      //Not bigger than desired or available size
      h = Math.min(desiredHeight, heightSize);
    } else {
      //Be as big as you like.
      h = desiredHeight;
    }
    setMeasuredDimension(w, h);
  }
}
