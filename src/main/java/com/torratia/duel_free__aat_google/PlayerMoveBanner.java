/*
 * Shows one player-turn banner, either the top or the bottom variant, centred horizontally in a
 * transparent group, and animates it in. Each constructor adds that banner as child 0 with its
 * arrow fully transparent. setup() then installs a LayoutTransition whose appearing callbacks park
 * the child off the left edge, slide it to the centre, and then fade its arrowAlpha from 0 to 1.
 * hide() makes the group gone and the child invisible; showAnimated() makes both visible again,
 * and the child turning visible is what drives the appearing transition. The layout, transition
 * and show code all read the banner as child 0.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Class PlayerMoveBanner.
 */
public class PlayerMoveBanner extends ViewGroup {

    /** The arrow. */
    private ObjectAnimator arrow;

    /** The tr X. */
    private ObjectAnimator trX;

    /** The banner. */
    private static PlayerMoveBanner banner = null;

    /** The bar_type_top. */
    private Boolean bar_type_top = true;

    /** The start hidden. */
    private Boolean startHidden = false;

    /**
     * Instantiates a new player move banner.
     *
     * @param context the context
     */
    public PlayerMoveBanner(Context context) {
        // Without attributes the top variant is always built, which agrees with the default true
        // of bar_type_top that the listeners use to choose their cast.
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        PlayerMoveTopBannerView pmtb = new PlayerMoveTopBannerView(context);
        pmtb.setArrowAlpha(0f);
        addView(pmtb);
        setup();
    }

    /**
     * Instantiates a new player move banner.
     *
     * @param context the context
     * @param attrs the attrs
     */
    // This constructor is used by XML layout resources
    public PlayerMoveBanner(Context context, AttributeSet attrs) {
        // A child banner is added only when the bar_type_top attribute appears in the XML. Either
        // value adds one child, and the stored flag must match that child's class for the casts in
        // the transition listeners.
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerMoveBanner);
        int n = a.getIndexCount();
        Boolean hidden = false;
        boolean isTopBarMode;
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);

            // index 0: top or bottom banner, index 1: start hidden
            switch (attr) {
                case R.styleable.PlayerMoveBanner_bar_type_top:
                    isTopBarMode = a.getBoolean(attr, false);
                    bar_type_top = isTopBarMode;
                    if (isTopBarMode) {
                        PlayerMoveTopBannerView pmtb = new PlayerMoveTopBannerView(context);
                        pmtb.setArrowAlpha(0f);
                        addView(pmtb);
                    } else {
                        PlayerMoveBottomBannerView pmbbv = new PlayerMoveBottomBannerView(context);
                        pmbbv.setArrowAlpha(0f);
                        addView(pmbbv);
                    }
                    break;
                case R.styleable.PlayerMoveBanner_startHidden:
                    hidden = a.getBoolean(attr, false);
                    startHidden = a.getBoolean(attr, false);
            }
        }
        // hide() runs only after the loop because startHidden may be read before the bar_type_top
        // attribute that adds child 0, and hide() needs that child.
        a.recycle();
        if (hidden) {
            hide();
        }
        setup();
    }

    /**
     * Instantiates a new player move banner.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the def style attr
     */
    public PlayerMoveBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        // Repeats the two-argument constructor's attribute loop, passing only defStyleAttr on to
        // the superclass; a change to one loop needs the same change in the other.
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerMoveBanner);
        int n = a.getIndexCount();
        Boolean hidden = false;
        boolean isTopBarMode;
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);

            // index 0: top or bottom banner, index 1: start hidden
            switch (attr) {
                case R.styleable.PlayerMoveBanner_bar_type_top:
                    isTopBarMode = a.getBoolean(attr, false);
                    bar_type_top = isTopBarMode;
                    if (isTopBarMode) {
                        PlayerMoveTopBannerView pmtb = new PlayerMoveTopBannerView(context);
                        pmtb.setArrowAlpha(0f);
                        addView(pmtb);
                    } else {
                        PlayerMoveBottomBannerView pmbbv = new PlayerMoveBottomBannerView(context);
                        pmbbv.setArrowAlpha(0f);
                        addView(pmbbv);
                    }
                    break;
                case R.styleable.PlayerMoveBanner_startHidden:
                    hidden = a.getBoolean(attr, false);
                    startHidden = a.getBoolean(attr, false);
            }
        }
        a.recycle();
        if (hidden) {
            hide();
        }
        setup();
    }

    /**
     * Instantiates a new player move banner.
     *
     * @param context the context
     * @param topBannerMode the top banner mode
     */
    public PlayerMoveBanner(Context context, Boolean topBannerMode) {
        super(context);
        // The if below unboxes topBannerMode, so a null argument throws NullPointerException; the
        // stored flag decides which class the listeners cast child 0 to.
        bar_type_top = topBannerMode;
        if (topBannerMode) {
            PlayerMoveTopBannerView pmtb = new PlayerMoveTopBannerView(context);
            pmtb.setArrowAlpha(0f);
            addView(pmtb);
        } else {
            PlayerMoveBottomBannerView pmbbv = new PlayerMoveBottomBannerView(context);
            pmbbv.setArrowAlpha(0f);
            addView(pmbbv);
        }
        setBackgroundColor(Color.TRANSPARENT);
        setup();
    }

    /**
     * Setup.
     */
    private void setup() {
        // Set up layout transition
        LayoutTransition transition = new LayoutTransition();
        // setDuration(long) applies to every transition type, so the 5 ms APPEARING value must be
        // set after it or the 3 ms value would overwrite it.
        transition.setDuration(3);
        transition.setDuration(LayoutTransition.APPEARING, 5);
        transition.setAnimateParentHierarchy(true);
        // Create animation that fades in the arrow
        arrow = new ObjectAnimator();
        // The property name is resolved by reflection to the target's setArrowAlpha(float), which
        // both banner views define. Each frame therefore stores the alpha and invalidates the
        // view, redrawing the arrow as it rises from 0 to 1 over 80 ms.
        arrow.setPropertyName("arrowAlpha");
        arrow.setDuration(80);
        arrow.setFloatValues(0f,1f);
        trX = new ObjectAnimator();
        // "X" maps to View.setX, the left position including translation; the start and end values
        // are filled in on each run in endTransition.
        trX.setPropertyName("X");
        trX.setDuration(150);
        // Set up transition listeners
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,
                                        View view, int transitionType) {
                System.out.println("test start");
                // Only appearing runs are handled; a CHANGE_APPEARING callback does nothing here.
                if (transitionType == LayoutTransition.APPEARING) {
                    float deltaWidth = getMeasuredWidth();
                    float smallBMWidth = getChildAt(0).getMeasuredWidth();
                    float bmWidth = getChildAt(0).getWidth();
                    Bitmap bmFrame = BitmapFactory.decodeResource(getResources(),
                            R.drawable.prompt_1_frame);
                    // Start off screen to the left
                    view.setX(-view.getMeasuredWidth());
                    //ARROW
                    PlayerMoveTopBannerView bv;
                    // bar_type_top must match the actual child class or the cast throws
                    // ClassCastException; setting alpha back to 0 hides an arrow left visible by
                    // an earlier run.
                    if (bar_type_top) {
                        bv = (PlayerMoveTopBannerView) getChildAt(0);
                        bv.setArrowAlpha(0f);
                    } else {
                        PlayerMoveBottomBannerView bvv = (PlayerMoveBottomBannerView) getChildAt(0);
                        bvv.setArrowAlpha(0f);
                    }
                    float ratiodiff = bmFrame.getWidth() / bmWidth;
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, final ViewGroup container,
                                      final View view, int transitionType) {
                System.out.println("test stop");
                if (transitionType == LayoutTransition.APPEARING) {
                    // Slide in from the left to the center, then fade in the arrow
                    trX.setTarget(view);
                    // trX is reused on every appearance, so earlier listeners are dropped first;
                    // otherwise each show would add one more listener and start the arrow fade
                    // again for each.
                    trX.removeAllListeners();
                    // Slides from fully off the left edge to the centred position. For example,
                    // with a 1080 px container and a 600 px banner it runs from -600 to
                    // (1080-600)/2 = 240; integer division drops an odd remainder.
                    trX.setFloatValues(-view.getWidth(), (container.getWidth()-view.getWidth())/2);
                    trX.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fade starts only once the slide ends, so the banner moves with
                            // its arrow still transparent.
                            PlayerMoveTopBannerView bv;
                            if (bar_type_top) {
                                bv = (PlayerMoveTopBannerView) getChildAt(0);
                                arrow.setTarget(bv);
                                arrow.start();
                            } else {
                                PlayerMoveBottomBannerView bvv = (PlayerMoveBottomBannerView) getChildAt(0);
                                arrow.setTarget(bvv);
                                arrow.start();
                            }
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                        @Override public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    trX.start();
                }
            }
        });

        transition.enableTransitionType(LayoutTransition.APPEARING);
        transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);

        // Installing the transition makes the group call the listeners above when a child is added
        // or turns visible; showAnimated() relies on this.
        setLayoutTransition(transition);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        int curWidth, curHeight, curLeft, curTop, maxHeight;

        //get the available size of child view
        final int childLeft = this.getPaddingLeft();
        final int childTop = this.getPaddingTop();
        final int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        final int childBottom = this.getMeasuredHeight() - this.getPaddingBottom();
        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;

        maxHeight = 0;
        curLeft = childLeft;
        curTop = childTop;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            // Children are measured again with AT_MOST of the padded area, so each banner view
            // takes the smaller of its frame bitmap size and the space available.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
            curWidth = child.getMeasuredWidth();
            curHeight = child.getMeasuredHeight();
            // Center the child horizontally
            curLeft = (r-l-curWidth)/2;
            // A child reaching the right padded edge moves down by the tallest earlier child; for
            // the first child maxHeight is still 0, so it stays on the top row.
            if (curLeft + curWidth >= childRight) {
                curLeft = (r-l-curWidth)/2;
                curTop += maxHeight;
                maxHeight = 0;
            }
            child.layout(curLeft, curTop, curLeft + curWidth, curTop + curHeight);

            if (maxHeight < curHeight)
                maxHeight = curHeight;
            curLeft += curWidth;
        }
        // Runs on every layout pass while startHidden is set, until showAnimated() clears it.
        if (startHidden) {
            hide();
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Width starts from the spec size, not 0, so under AT_MOST or EXACTLY the group claims the
        // full offered width to centre the banner in. For example, AT_MOST 1080 with a 600x200
        // child gives 1080 wide, and an UNSPECIFIED height gives 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                height = Math.max(height, child.getMeasuredHeight());
                width = Math.max(width, child.getMeasuredWidth());
            }
        }

        // The suggested minimum covers an empty or all-GONE group; resolveSize then caps the size
        // at an AT_MOST limit or takes an EXACTLY size.
        height = Math.max(height, getSuggestedMinimumHeight());
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Hide.
     */
    public void hide() {
        View view = getChildAt(0);
        // The group goes GONE so it takes no space, while child 0 becomes INVISIBLE, so making it
        // VISIBLE later counts as an appearance for the layout transition.
        setVisibility(GONE);
        view.setVisibility(INVISIBLE);
    }

    public void showAnimated() {
        // The flag is cleared before any visibility change, because leaving GONE requests a layout
        // and onLayout would otherwise call hide() again straight away.
        startHidden = false;
        setVisibility(VISIBLE);
        View view = getChildAt(0);
        // Making child 0 visible hands it to the layout transition, whose appearing callbacks run
        // the slide-in and arrow fade; this method starts no animator itself.
        view.setVisibility(VISIBLE);
        float x = view.getX();
        float bannerWidth = view.getWidth();
        float parentwidth = getWidth();
    }
}
