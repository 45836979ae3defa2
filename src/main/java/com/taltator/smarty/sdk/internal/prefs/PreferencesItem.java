/*
 * Describes one row of a preferences list: whether it is enabled, the ItemViewProvider that draws
 * it, the listener run on click, and an optional userData object the caller can attach. Only
 * userData can change after construction.
 */
package com.taltator.smarty.sdk.internal.prefs;

import android.content.Context;

import com.taltator.smarty.sdk.internal.prefs.items.ItemViewProvider;

public class PreferencesItem {

    /**
     * Click callback that receives a Context and a handle to ask the list to refresh after the
     * click changes data.
     */
    public interface OnItemClickListener {

        public interface OnDataSetChangeListener {

            public void notifyDataSetChanged();
        }

        public void onItemClick(Context context, OnDataSetChangeListener onDataSetChangeListener);
    }

    private boolean enabled;
    private ItemViewProvider viewProvider;
    private OnItemClickListener onItemClickListener;
    private Object userData;

    public PreferencesItem(boolean enabled, ItemViewProvider viewProvider, OnItemClickListener onItemClickListener) {
        this.enabled = enabled;
        this.viewProvider = viewProvider;
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ItemViewProvider getViewProvider() {
        return viewProvider;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
