/*
 * A custom ViewGroup that draws one player's row: a vertical progress indicator at the left, the
 * avatar beside it, a name above the midline, a country line below it with an optional X/O type
 * icon, and two score spots at the right edge joined to the text area by thin lines. setup creates
 * every child once, onMeasure fixes the height from the avatar and a mask bitmap, and onLayout
 * measures and positions the children from the bar's measured size. The public setters change
 * child views and request layout where needed. setPlayerType and setScore compare each new value
 * with the last one stored, so their pop animations play only on a change.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileAvatarSize;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

public class PlayerBar extends ViewGroup {
    private ImageView avatarView;
    private ImageView topSpot;
    private ImageView bottomSpot;
    private ImageView topLine;
    private ImageView bottomLine;
    private TextView nameView;
    private TextView countryView;
    private ImageView typeIconView;
    private PlayerProgressVertical progressVertical;

    /**
     * Supplies the avatar drawable used in setup and, again, in onMeasure to size the bar.
     */
    private UserProfileResourcesProvider userProfileResourcesProvider;
    /**
     * Last values passed to setPlayerType and setScore; each setter compares the new value with
     * these, then overwrites them. Both start at 0, so a first call with 0 never animates.
     */
    private Integer playerTypeTTT = 0;
    private Integer playerScore = 0;

    /**
     * Every constructor ends in setup, so the child views exist whichever path creates the bar,
     * including inflation from XML.
     */
    public PlayerBar(Context context) {
        super(context);
        setup(context);
    }

    public PlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public PlayerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * This four-argument super constructor exists only from API 21 on, hence the annotation; older
     * devices must reach the bar through the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    /**
     * Builds the children in a fixed order, which is also their drawing order, and installs a
     * layout transition so children switching between GONE and VISIBLE scale and fade instead of
     * jumping.
     */
    private void setup(Context context) {
        userProfileResourcesProvider = new UserProfileResourcesProvider(context);

        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(300);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // The bar is only a placeholder target; LayoutTransition runs a copy of this animator on
        // each child that appears, so the listener reads the real child from getTarget.
        ObjectAnimator testIn = ObjectAnimator.ofPropertyValuesHolder(this, pvhScaleX, pvhScaleY, pvhAlpha);
        testIn.addListener(new AnimatorListenerAdapter() {
            // Forcing the end values leaves the appearing child fully shown even if its animation
            // stops early.
            public void onAnimationEnd(Animator anim) {
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
            }
        });
        testIn.setDuration(300);

        PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhScaleY2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder pvhAlpha2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator testOut = ObjectAnimator.ofPropertyValuesHolder(this, pvhScaleX2, pvhScaleY2, pvhAlpha2);
        testOut.setDuration(300);
        testOut.addListener(new AnimatorListenerAdapter() {
            // Leaves a disappearing child at zero scale and alpha; the appearing animator starts
            // from zero anyway, so showing it again still grows it from nothing.
            public void onAnimationEnd(Animator anim) {
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setScaleX(0f);
                view.setScaleY(0f);
                view.setAlpha(0f);
            }
        });


        transition.setAnimator(LayoutTransition.APPEARING, testIn);
        transition.setAnimator(LayoutTransition.DISAPPEARING, testOut);

        // The general setDuration above covers every transition type, including change
        // transitions; these calls repeat the 300 ms for the two types given custom animators.
        transition.setDuration(LayoutTransition.APPEARING, 300);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300);
        setLayoutTransition(transition);

        setBackgroundColor(Color.WHITE);

        avatarView = new ImageView(context);
        avatarView.setVisibility(VISIBLE);
        addView(avatarView);
        // Starts with the offline avatar at small size until setPlayerAvatar replaces it.
        avatarView.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.SMALL));

        progressVertical = new PlayerProgressVertical(context);
        progressVertical.setVisibility(VISIBLE);
        addView(progressVertical);
        // The progress child starts visible at progress 1; showProgress and setProgress change
        // these later.
        progressVertical.setProgress(1);

        topSpot = new ImageView(context);
        topSpot.setImageResource(R.drawable.icon_match);
        addView(topSpot);

        bottomSpot = new ImageView(context);
        bottomSpot.setImageResource(R.drawable.icon_match);
        addView(bottomSpot);

        topLine = new ImageView(context);
        topLine.setImageResource(R.drawable.player_line);
        // FIT_XY lets the line image stretch to whatever width onLayout gives it between the
        // avatar and the score spots.
        topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(topLine);

        bottomLine = new ImageView(context);
        bottomLine.setImageResource(R.drawable.player_line);
        bottomLine.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomLine);

        nameView = new TextView(context);
        nameView.setBackgroundColor(Color.TRANSPARENT);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Padding is in raw pixels, so this gap does not scale with screen density.
        nameView.setPadding(10, 0, 0, 0);
        nameView.setTextColor(Color.BLACK);
        nameView.setText("");
        addView(nameView);

        countryView = new TextView(context);
        countryView.setBackgroundColor(Color.TRANSPARENT);
        countryView.setPadding(10, 0, 0, 0);
        countryView.setGravity(Gravity.BOTTOM);
        countryView.setTextColor(Color.rgb(190, 190, 190));
        countryView.setText("");
        addView(countryView);

        typeIconView = new ImageView(context);
        typeIconView.setImageResource(R.drawable.icon_player_x);
        // Stays GONE until setPlayerType gets 1 or 2; onLayout reads this visibility to pick one
        // of two placements for countryView.
        typeIconView.setVisibility(GONE);
        addView(typeIconView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int width = r - l;

        int effectiveLeft = getPaddingLeft();
        int effectiveTop = getPaddingTop();
        int effectiveRight = getMeasuredWidth() - getPaddingRight();
        int effectiveBottom = getMeasuredHeight() - getPaddingBottom();
        int effectiveWidth = effectiveRight - effectiveLeft;
        int effectiveHeight = effectiveBottom - effectiveTop;

        // AT_MOST lets each child keep its natural size, capped by the padded area. Because every
        // child is measured here explicitly, GONE children get sizes too, which the positions
        // below rely on.
        progressVertical.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));

        avatarView.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));

        topSpot.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));
        bottomSpot.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));
        topLine.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));
        bottomLine.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));
        nameView.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));

        typeIconView.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));

        countryView.measure(
                MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));

        // left ends at twice the progress width when it is visible: with a width of 20 the
        // indicator sits at x 10..30 and the avatar starts at 40, leaving a 10 px gap on each
        // side. When it is GONE, left stays at one width, 20.
        int left = progressVertical.getMeasuredWidth();

        if (progressVertical.getVisibility() != View.GONE) {
            left += progressVertical.getMeasuredWidth()/1;

            // Centred vertically: a bar 120 high with an indicator 80 high gives top 20 and bottom
            // 100.
            progressVertical.layout(
                    progressVertical.getMeasuredWidth()/2,
                    (getMeasuredHeight() - progressVertical.getMeasuredHeight()) / 2,
                    progressVertical.getMeasuredWidth()/2 + progressVertical.getMeasuredWidth(),
                    progressVertical.getMeasuredHeight() + (getMeasuredHeight() - progressVertical.getMeasuredHeight()) / 2);
        }

        Drawable avatar = userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.SMALL);

        // The avatar is centred vertically the same way and starts at left.
        avatarView.layout(
                left,
                (getMeasuredHeight() - avatarView.getMeasuredHeight()) / 2,
                avatarView.getMeasuredWidth() + left,
                (getMeasuredHeight() - avatarView.getMeasuredHeight()) / 2 + avatarView.getMeasuredHeight()
        );

        // dy splits the spare height into three equal gaps around the two spots; the division is
        // integer before the float conversion. Example: height 120, spots 30x30 give dy 20 and dx
        // 15, so the top spot spans y 20..50, the bottom one y 70..100, and both span x
        // W-45..W-15.
        float dy = (getMeasuredHeight() - (topSpot.getMeasuredHeight() * 2))/3;
        float dx = (topSpot.getMeasuredWidth())/2;
        topSpot.layout(
                (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth()),
                (int)(dy),
                (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth() + topSpot.getMeasuredWidth()),
                (int)(topSpot.getMeasuredHeight() + dy)
        );

        bottomSpot.layout(
                (int)(getMeasuredWidth() - dx - bottomSpot.getMeasuredWidth()),
                (int)(getMeasuredHeight() - dy - bottomSpot.getMeasuredHeight()),
                (int)(getMeasuredWidth() - dx - bottomSpot.getMeasuredWidth() + bottomSpot.getMeasuredWidth()),
                (int)(getMeasuredHeight() - dy - bottomSpot.getMeasuredHeight() + bottomSpot.getMeasuredHeight())
        );

        // Lines run from the avatar's right edge to the spots' left edge. The top line shares its
        // top with the top spot; the bottom line starts at height minus dy, the bottom spot's
        // lower edge (100 in the example).
        topLine.layout(
                avatarView.getMeasuredWidth() + left,
                (int)(dy),
                (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth()),
                (int)(topLine.getMeasuredHeight() + dy)
        );

        bottomLine.layout(
                avatarView.getMeasuredWidth() + left,
                (int)(getMeasuredHeight() - dy),
                (int)(getMeasuredWidth() - dx - bottomSpot.getMeasuredWidth()),
                (int)(getMeasuredHeight() - dy + bottomLine.getMeasuredHeight())
        );

        // The name fills from under the top line down to the midline; with bottom gravity its text
        // sits just above the middle.
        nameView.layout(
                avatarView.getMeasuredWidth() + left,
                (int)(topLine.getMeasuredHeight() + dy),
                (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth()),
                0 + getMeasuredHeight() / 2
        );

        // Without a type icon the country text takes the full text width of the lower half.
        if (typeIconView.getVisibility() == View.GONE) {
            countryView.layout(
                    avatarView.getMeasuredWidth() + left,
                    getMeasuredHeight() / 2,
                    (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth()),
                    (int)(getMeasuredHeight() - dy + bottomLine.getMeasuredHeight())
            );
        } else {
            // dy2 centres the icon in the lower half: height 120 and icon height 40 give dy2 (60 -
            // 40) / 2 = 10, so the icon spans y 70..110.
            float dy2 = (getMeasuredHeight() / 2 - typeIconView.getMeasuredHeight())/2;

            typeIconView.layout(
                    left + 10 + avatarView.getMeasuredWidth(),
                    (int)(getMeasuredHeight() / 2 + dy2),
                    left + 10 + avatarView.getMeasuredWidth() + typeIconView.getMeasuredWidth(),
                    (int)(getMeasuredHeight() / 2 + dy2 + typeIconView.getMeasuredHeight())
            );

            // The country text starts 10 px right of the icon, which itself sits 10 px right of
            // the avatar.
            countryView.layout(
                    left + 10 + avatarView.getMeasuredWidth() + typeIconView.getMeasuredWidth() + 10,
                    getMeasuredHeight() / 2,
                    (int)(getMeasuredWidth() - dx - topSpot.getMeasuredWidth()),
                    (int)(getMeasuredHeight() - dy - bottomLine.getMeasuredHeight())
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the bar's own specs here; onLayout measures them again with its own specs
        // before placing them.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.timebar_empty);
        Drawable avatar = userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.SMALL);
        Bitmap bmFrame = BitmapFactory.decodeResource(getResources(), R.drawable.timebar_mask);

        int hc = bmCircle.getHeight();
        int ha = avatar.getIntrinsicHeight();
        int hf = bmFrame.getHeight();

        height = Math.max(ha + 10, hf + 10);
        height = Math.max(height, getSuggestedMinimumHeight());
        // Under an UNSPECIFIED spec getSize can be 0, so the suggested minimum then decides the
        // width.
        width = Math.max(width, getSuggestedMinimumWidth());

        // resolveSize keeps the wanted size under UNSPECIFIED, takes the spec size under EXACTLY,
        // and the smaller of the two under AT_MOST.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * 2 shows the X icon, 1 the O icon, and any other value hides it; requestLayout follows
     * because the icon's visibility changes where the country text goes.
     */
    public void setPlayerType(int playerType) {
        if (playerType == 2) {
            typeIconView.setImageResource(R.drawable.icon_player_x);
            typeIconView.setVisibility(VISIBLE);
        } else if (playerType == 1) {
            typeIconView.setImageResource(R.drawable.icon_player_o);
            typeIconView.setVisibility(VISIBLE);
        } else {
            typeIconView.setImageDrawable(null);
            typeIconView.setVisibility(GONE);
        }
        requestLayout();

        // Pops only when the type differs from the last one: 0 then 2 pops, 2 then 2 does not. A
        // change to a hidden type still runs the animation, on the GONE icon, so nothing shows.
        if (playerType != playerTypeTTT) {
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f);
            ObjectAnimator popAnim = ObjectAnimator.ofPropertyValuesHolder(typeIconView, pvhScaleX, pvhScaleY);
            popAnim.setDuration(300);
            // Chains two steps: scale up to 1.3 over 300 ms, then, when that ends, back to 1 over
            // 100 ms. Single-value holders animate from the current scale.
            popAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
                    PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
                    ObjectAnimator unPopAnim = ObjectAnimator.ofPropertyValuesHolder(typeIconView, pvhScaleX, pvhScaleY);
                    unPopAnim.setDuration(100);
                    unPopAnim.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            popAnim.start();
        }
        playerTypeTTT = playerType;
    }

    public void showProgress(Boolean visible) {
        // Acts only on a real change between VISIBLE and GONE, so requestLayout and the layout
        // transition run once per toggle; an INVISIBLE indicator matches neither branch and is
        // left alone.
        if ((visible) && (progressVertical.getVisibility() == View.GONE)) {
            progressVertical.setVisibility(View.VISIBLE);
            requestLayout();
        } else if ((!visible) && (progressVertical.getVisibility() == View.VISIBLE)){
            progressVertical.setVisibility(View.GONE);
            requestLayout();
        }
    }

    /**
     * Tints the progress indicator, both score spots and the type icon with one colour; the avatar
     * and both texts keep their own colours.
     */
    public void setPlayerColor(int color) {
        progressVertical.setColor(color);
        topSpot.setColorFilter(color);
        bottomSpot.setColorFilter(color);
        typeIconView.setColorFilter(color);
    }

    public void setName(String val) {
        nameView.setText(val);
    }
    public void setCountry(String val) {
        countryView.setText(val);
    }

    public void setProgress(float progress) {
        progressVertical.setProgress(progress);
    }

    /**
     * 0 shows both spots plain, 1 marks only the top spot won, and any other value, negative or
     * above 2 included, marks both won.
     */
    public void setScore(int val) {
        if (val == 0) {
            topSpot.setImageResource(R.drawable.icon_match);
            bottomSpot.setImageResource(R.drawable.icon_match);
        } else if (val == 1){
            topSpot.setImageResource(R.drawable.icon_match_won);
            bottomSpot.setImageResource(R.drawable.icon_match);
            // Only the spot the new value marks is popped, and only when the score changed: 0 then
            // 1 pops the top spot, 2 then 1 also pops the top spot though it was already won.
            if (val != playerScore) {
                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f);
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f);
                ObjectAnimator popAnim = ObjectAnimator.ofPropertyValuesHolder(topSpot, pvhScaleX, pvhScaleY);
                popAnim.setDuration(300);
                popAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
                        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
                        ObjectAnimator unPopAnim = ObjectAnimator.ofPropertyValuesHolder(topSpot, pvhScaleX, pvhScaleY);
                        unPopAnim.setDuration(100);
                        unPopAnim.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                popAnim.start();
            }
        } else {
            topSpot.setImageResource(R.drawable.icon_match_won);
            bottomSpot.setImageResource(R.drawable.icon_match_won);
            // Here the bottom spot pops; 0 then 2 pops only the bottom spot even though the top
            // one changes too.
            if (val != playerScore) {
                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f);
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f);
                ObjectAnimator popAnim = ObjectAnimator.ofPropertyValuesHolder(bottomSpot, pvhScaleX, pvhScaleY);
                popAnim.setDuration(300);
                popAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
                        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
                        ObjectAnimator unPopAnim = ObjectAnimator.ofPropertyValuesHolder(bottomSpot, pvhScaleX, pvhScaleY);
                        unPopAnim.setDuration(100);
                        unPopAnim.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                popAnim.start();
            }
        }
        // Stored after the comparisons above so the next call can detect a change.
        playerScore = val;
    }

    /**
     * Only the shown image changes; onMeasure still sizes the bar from the provider's offline
     * avatar, not from this drawable.
     */
    public void setPlayerAvatar(Drawable avatarDrawable) {
        avatarView.setImageDrawable(avatarDrawable);
    }

    public void showChild(ViewGroup parent, View child, int oldVisibility) {

    }
    public void hideChild(ViewGroup parent, View child, int newVisibility) {

    }
}
