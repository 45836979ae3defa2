/*
 * Record of the local player's id, name, display name and color, which LocalUser stores as JSON.
 * The no-arg constructor gives defaults with a random color from GameColors. The other constructor
 * and setupWithSMUser copy id, name and display name from an SDK User. setupWithSMUserProfile
 * changes only the display name and color. On the SDK paths, color is the avatar's dominant color
 * as reported by the UserProfileResourcesProvider.
 */
package com.torratia.duel_free__aat_google;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.taltator.smarty.sdk.User;
import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

import java.io.Serializable;

class LocalUserData implements Serializable {
    private UserProfileResourcesProvider userProfileResourcesProvider;
    public Integer id;
    public String name;
    public String displayName;
    public Integer color;
    public Drawable avatar;

    protected LocalUserData()
    {
        userProfileResourcesProvider  = new UserProfileResourcesProvider(MyApplication.getAppContext());
        id = 0;
        name = "Player";
        displayName = "LocalPlayer";
        color = GameColors.randomColor();
        avatar = null;
    }

    protected LocalUserData(Context context, User smUser)
    {
        userProfileResourcesProvider  = new UserProfileResourcesProvider(MyApplication.getAppContext());
        id = smUser.getId();
        name = smUser.getName();
        displayName = smUser.getProfile().getDisplayName();
        color = userProfileResourcesProvider.getAvatarDominantColor(smUser.getProfile().getAvatar());
    }


    public void setupWithSMUser(User smUser)
    {
        id = smUser.getId();
        name = smUser.getName();
        displayName = smUser.getProfile().getDisplayName();
        color = userProfileResourcesProvider.getAvatarDominantColor(smUser.getProfile().getAvatar());
    }

    /**
     * id and name keep their previous values, because a profile carries only the display name and
     * avatar read here.
     */
    public void setupWithSMUserProfile(UserProfile smUserProfile)
    {
        displayName = smUserProfile.getDisplayName();
        color = userProfileResourcesProvider.getAvatarDominantColor(smUserProfile.getAvatar());
    }
}
