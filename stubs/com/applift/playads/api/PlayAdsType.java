// Stand-in for the AppLift PlayAds SDK: the kind of a cached ad; the stand-in has one.
package com.applift.playads.api;

public enum PlayAdsType {
    FULLSCREEN
}
