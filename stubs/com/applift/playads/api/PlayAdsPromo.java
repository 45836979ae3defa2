// Stand-in for the AppLift PlayAds SDK: a tapped promotion (used only as a type).
package com.applift.playads.api;

public class PlayAdsPromo {
}
