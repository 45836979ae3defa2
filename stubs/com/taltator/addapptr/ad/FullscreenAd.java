// Stand-in for AddApptr's AATKit ad SDK: the base class of a fullscreen network adapter.
// It keeps the activity given to load and logs what the adapter reports.
package com.taltator.addapptr.ad;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.PlacementSize;

public abstract class FullscreenAd {

    private static final String TAG = "AATKit";
    private Activity activity;

    public void load(Activity activity, String adId, PlacementSize size) {
        this.activity = activity;
    }

    public abstract void show();

    public abstract void unload();

    protected Activity getActivity() {
        return activity;
    }

    protected void notifyListenerThatAdFailedToLoad(String reason) {
        Log.w(TAG, getClass().getSimpleName() + " failed to load: " + reason);
    }

    protected void notifyListenerThatAdWasLoaded() {
        Log.d(TAG, getClass().getSimpleName() + " loaded");
    }

    protected void notifyListenerThatAdIsShown() {
        Log.d(TAG, getClass().getSimpleName() + " shown");
    }

    protected void notifyListenerThatAdWasClicked() {
        Log.d(TAG, getClass().getSimpleName() + " clicked");
    }
}
