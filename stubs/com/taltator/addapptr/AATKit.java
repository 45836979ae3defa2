// Stand-in for AddApptr's AATKit ad SDK (no registry serves it): placements without a network.
// A banner shows a plain "Ad" bar; a fullscreen ad is "shown" by pausing and resuming at once.
package com.taltator.addapptr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);
        void aatkitNoAd(int placementId);
        void aatkitPauseForAd(int placementId);
        void aatkitResumeAfterAd(int placementId);
        void aatkitShowingEmpty(int placementId);
        void aatkitObtainedAdRules(boolean validApplication);
        void aatkitUnknownBundleId();
        void aatkitUserEarnedIncentive(int placementId);
    }

    private static Context context;
    private static Delegate delegate;
    // The index in this list is the placement id.
    private static final List<PlacementSize> placements = new ArrayList<>();
    private static final Map<Integer, View> views = new HashMap<>();
    private static final Set<Integer> loadedAds = new HashSet<>();

    public static void init(Application application, Delegate aatkitDelegate) {
        context = application;
        delegate = aatkitDelegate;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static String getFullVersion() {
        return "AATKit stand-in";
    }

    public static int createPlacement(String name, PlacementSize size) {
        placements.add(size);
        return placements.size() - 1;
    }

    /** One view per placement, so callers can detach it from its old parent before adding it again. */
    public static View getPlacementView(int placementId) {
        View view = views.get(placementId);
        if (view == null) {
            TextView bar = new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            bar.setWidth(Math.round(320 * density));
            bar.setHeight(Math.round(53 * density));
            bar.setBackgroundColor(Color.rgb(96, 125, 139));
            bar.setTextColor(Color.WHITE);
            bar.setGravity(Gravity.CENTER);
            bar.setText("Ad");
            view = bar;
            views.put(placementId, view);
        }
        return view;
    }

    public static void startPlacementAutoReload(int placementId) {
        if (placements.get(placementId) == PlacementSize.Fullscreen) {
            loadedAds.add(placementId);
        }
    }

    public static void stopPlacementAutoReload(int placementId) {
    }

    public static boolean showPlacement(final int placementId) {
        if (!loadedAds.contains(placementId)) {
            return false;
        }
        delegate.aatkitPauseForAd(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.aatkitResumeAfterAd(placementId);
            }
        });
        return true;
    }

    public static void onActivityResume(Activity activity) {
        // Without init, the banner views are made with the activity.
        if (context == null) {
            context = activity;
        }
    }

    public static void onActivityPause(Activity activity) {
    }
}
