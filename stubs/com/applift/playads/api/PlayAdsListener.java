// Stand-in for the AppLift PlayAds SDK: the listener an adapter registers.
package com.applift.playads.api;

public interface PlayAdsListener {
    void onError(Exception error);
    void onCached(PlayAdsType type);
    void onShown(PlayAdsType type);
    void onClosed(PlayAdsType type);
    void onTapped(PlayAdsPromo promo);
}
