package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells when scrolling reaches the bottom and when it leaves it again.
 */
public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public interface OnBottomLeavedListener {
        void onBottomLeaved();
    }

    private OnBottomReachedListener onBottomReachedListener;
    private OnBottomLeavedListener onBottomLeavedListener;
    private boolean atBottom = false;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        onBottomReachedListener = listener;
    }

    public void setOnBottomLeavedListener(OnBottomLeavedListener listener) {
        onBottomLeavedListener = listener;
    }

    /**
     * Each listener is told once per change: reached when no more scrolling down is possible,
     * leaved when it is possible again.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean bottom = !canScrollVertically(1);
        if (bottom && !atBottom && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached();
        } else if (!bottom && atBottom && onBottomLeavedListener != null) {
            onBottomLeavedListener.onBottomLeaved();
        }
        atBottom = bottom;
    }
}
