// Stand-in for the AppLift PlayAds SDK (no registry serves it): no network; cache() reports a
// cached ad at once, show() reports it shown and closed.
package com.applift.playads;

import android.app.Activity;

import com.applift.playads.api.PlayAdsListener;
import com.applift.playads.api.PlayAdsType;

import java.util.ArrayList;
import java.util.List;

public class PlayAds {

    private static final List<PlayAdsListener> listeners = new ArrayList<>();

    public static void init(Activity activity, int appId, String appSecret) {
    }

    public static void addListener(PlayAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(PlayAdsListener listener) {
        listeners.remove(listener);
    }

    public static void cache() {
        for (PlayAdsListener listener : listeners) {
            listener.onCached(PlayAdsType.FULLSCREEN);
        }
    }

    public static void show(Activity activity, PlayAdsType type) {
        for (PlayAdsListener listener : listeners) {
            listener.onShown(type);
        }
        for (PlayAdsListener listener : listeners) {
            listener.onClosed(type);
        }
    }
}
