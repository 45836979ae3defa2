package com.torratia.duel_free__aat_google;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one OpponentMoveBannerView, centred, and slides it in from the left on showAnimated(), as
 * PlayerMoveBanner does with its banner views.
 */
public class OpponentMoveBanner extends ViewGroup {

    /** The slide in. */
    private ObjectAnimator trX;

    public OpponentMoveBanner(Context context) {
        super(context);
        setup(context);
    }

    // This constructor is used by XML layout resources
    public OpponentMoveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OpponentMoveBanner);
        boolean hidden = a.getBoolean(R.styleable.OpponentMoveBanner_start_hidden, false);
        a.recycle();
        if (hidden) {
            hide();
        }
    }

    private void setup(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        addView(new OpponentMoveBannerView(context));
        // Near-instant framework animations, as in PlayerMoveBanner; the visible slide is trX,
        // started when the child's APPEARING transition ends.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(3);
        transition.setDuration(LayoutTransition.APPEARING, 5);
        transition.setAnimateParentHierarchy(true);
        trX = new ObjectAnimator();
        trX.setPropertyName("X");
        trX.setDuration(150);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,
                                        View view, int transitionType) {
                if (transitionType == LayoutTransition.APPEARING) {
                    // Start off screen to the left
                    view.setX(-view.getMeasuredWidth());
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container,
                                      View view, int transitionType) {
                if (transitionType == LayoutTransition.APPEARING) {
                    trX.setTarget(view);
                    trX.setFloatValues(-view.getWidth(), (container.getWidth() - view.getWidth()) / 2);
                    trX.start();
                }
            }
        });
        setLayoutTransition(transition);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
            return;
        }
        child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.AT_MOST));
        // Centre the child horizontally
        int left = (r - l - child.getMeasuredWidth()) / 2;
        child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    /**
     * As wide as offered, as tall as the banner view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
    }

    /**
     * The group goes GONE while the child only turns INVISIBLE, so showAnimated() brings it back
     * through an APPEARING transition.
     */
    public void hide() {
        setVisibility(GONE);
        getChildAt(0).setVisibility(INVISIBLE);
    }

    public void showAnimated() {
        setVisibility(VISIBLE);
        getChildAt(0).setVisibility(VISIBLE);
    }
}
