/*
 * Adapts the AppLift PlayAds SDK to the FullscreenAd contract. load parses an "appId:appSecret"
 * key, initialises the SDK, swaps in a fresh listener and asks the SDK to cache an ad. The
 * listener turns SDK callbacks into the base class's failed, loaded, shown and clicked
 * notifications. The first cached event stores the ad type that show later hands back to the SDK,
 * so show relies on a load having reached onCached. unload detaches the current listener from the
 * SDK.
 */
package com.taltator.addapptr.fullscreens;

import android.app.Activity;
import android.util.Log;

import com.applift.playads.PlayAds;
import com.applift.playads.api.PlayAdsListener;
import com.applift.playads.api.PlayAdsPromo;
import com.applift.playads.api.PlayAdsType;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.module.Logger;

/**
 * AdAppTr adapter for the AppLift PlayAds SDK.
 */
public class AppLiftFullscreen extends FullscreenAd {
    /**
     * This ad's own listener; each load replaces it, and unload removes it.
     */
    private PlayAdsListener listener;
    /**
     * Set after the first cached event; from then on onCached does nothing for this object.
     */
    private boolean loaded;
    private PlayAdsType loadedType;

    @Override
    public void load(Activity activity, String adId, PlacementSize size) {
        super.load(activity, adId, size);

        // adId format: appId:appSecret

        final String[] adIdParts = adId.split(":");
        int appId;

        // Example: "123:abc" splits into two parts and passes; "123" gives one part and fails
        // here. Parts after the second are ignored.
        if (adIdParts.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for AppLift config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return;
        }
        try {
            // A non-numeric id, as in "abc:xyz", throws here and is reported as a load failure.
            appId = Integer.parseInt(adIdParts[0]);
        } catch (NumberFormatException e) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Cannot parse appId part of AppLift key as integer! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("Cannot parse appId for AppLift.");
            return;
        }

        String appSecret = adIdParts[1];

        // Init, listener registration and caching run on every load; the listener of an earlier
        // load is removed first, so each ad has one listener registered.
        PlayAds.init(activity, appId, appSecret);
        // Removes the previous load's listener before the new one is added, so SDK events are not
        // reported twice.
        unload();
        listener = createListener();
        PlayAds.addListener(listener);
        PlayAds.cache();
    }

    private PlayAdsListener createListener() {
        return new PlayAdsListener() {

            @Override
            public void onError(Exception error) {
                // The exception's message becomes the failure reason.
                notifyListenerThatAdFailedToLoad(error.getMessage());
            }

            @Override
            public void onCached(PlayAdsType type) {
                if (!loaded) {
                    loadedType = type;
                    notifyListenerThatAdWasLoaded();
                    loaded = true;
                }
            }

            @Override
            public void onShown(PlayAdsType type) {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onClosed(PlayAdsType type) {
            }

            @Override
            public void onTapped(PlayAdsPromo promo) {
                notifyListenerThatAdWasClicked();
            }

        };
    }

    @Override
    public void show() {
        // Shows whichever ad type the first onCached call recorded.
        PlayAds.show(getActivity(), loadedType);
    }

    @Override
    public void unload() {
        if (listener != null) {
            PlayAds.removeListener(listener);
        }
    }
}
