/*
 * Lazily created singleton that keeps the local player's data in memory and mirrors it as a Gson
 * JSON string under LOCAL_USER_DATA in the private LocalUserData preferences file. The first
 * getInstance call loads that JSON or, when it is absent, creates default data and stores it at
 * once. Each setup method updates the in-memory copy from an SDK user or profile and then rewrites
 * the whole JSON with commit.
 */
package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taltator.smarty.sdk.User;
import com.taltator.smarty.sdk.UserProfile;

public class LocalUser {
    private static LocalUser instance = null;
    private LocalUserData localUserData = null;

    protected LocalUser() {
        SharedPreferences preferences = MyApplication.getInstance().
                getSharedPreferences("LocalUserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        if (preferences.contains("LOCAL_USER_DATA")) {
            Gson gson = new Gson();
            localUserData = gson.fromJson(preferences.getString("LOCAL_USER_DATA", ""),
                                          LocalUserData.class);

        }
        else {
            localUserData = new LocalUserData();
            Gson gson = new Gson();
            String json = gson.toJson(localUserData);

            prefsEditor.putString("LOCAL_USER_DATA", json);
            // commit writes synchronously, so the defaults are stored before the constructor
            // returns and later launches take the load branch.
            prefsEditor.commit();
        }
    }

    public String getDisplayName() {
        return localUserData.displayName;
    }

    public Integer getColor() {
        return localUserData.color;
    }

    public static LocalUser getInstance() {
        if (instance == null)
            instance = new LocalUser();
        return instance;
    }

    public void setupLocalUserWithSMUser(User smUser) {
        SharedPreferences preferences = MyApplication.getInstance().
                getSharedPreferences("LocalUserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        // Memory is changed first and the full object is saved after it, so memory and preferences
        // agree once the call returns.
        localUserData.setupWithSMUser(smUser);
        Gson gson = new Gson();
        String json = gson.toJson(localUserData);

        prefsEditor.putString("LOCAL_USER_DATA", json);
        prefsEditor.commit();
    }

    public void setupLocalUserWithSMUserProfile(UserProfile smUserProfile) {
        SharedPreferences preferences = MyApplication.getInstance().
                getSharedPreferences("LocalUserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        localUserData.setupWithSMUserProfile(smUserProfile);
        Gson gson = new Gson();
        String json = gson.toJson(localUserData);

        prefsEditor.putString("LOCAL_USER_DATA", json);
        prefsEditor.commit();
    }
}
