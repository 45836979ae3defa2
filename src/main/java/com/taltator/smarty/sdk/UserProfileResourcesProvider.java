/*
 * Gives one entry point for user-profile display resources. The constructor hands one Context to
 * an avatar, a gender and a country provider, and each method forwards its arguments unchanged to
 * one of them and returns that result. Avatar, gender and country-name lookups are public. The
 * country list and the conversions between country codes and indexes are package-private.
 */
package com.taltator.smarty.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

public class UserProfileResourcesProvider {

    private UserProfileAvatarResourcesProvider avatarResourcesProvider;
    private UserProfileGenderResourcesProvider genderResourcesProvider;
    private UserProfileCountryResourcesProvider countryResourcesProvider;

    /**
     * All three providers are built eagerly here and share the same Context for the life of this
     * object.
     */
    public UserProfileResourcesProvider(Context context) {
        avatarResourcesProvider = new UserProfileAvatarResourcesProvider(context);
        genderResourcesProvider = new UserProfileGenderResourcesProvider(context);
        countryResourcesProvider = new UserProfileCountryResourcesProvider(context);
    }

    public Drawable getAvatarDrawable(String avatar, UserProfileAvatarSize size) {
        return avatarResourcesProvider.getAvatarDrawable(avatar, size);
    }

    public int getAvatarDominantColor(String avatar) {
        return avatarResourcesProvider.getAvatarDominantColor(avatar);
    }

    public String getGenderName(Integer gender) {
        return genderResourcesProvider.getGenderName(gender);
    }

    List<String> getCountriesNames() {
        return countryResourcesProvider.getCountriesNames();
    }

    Integer getCountryIdxByCountryCode(String countryCode) {
        return countryResourcesProvider.getCountryIdxByCountryCode(countryCode);
    }

    String getCountryCodeByIdx(Integer idx) {
        return countryResourcesProvider.getCountryCodeByIdx(idx);
    }

    public String getCountryName(String country) {
        return countryResourcesProvider.getCountryName(country);
    }
}
