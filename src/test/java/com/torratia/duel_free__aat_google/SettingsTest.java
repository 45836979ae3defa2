/*
 * Covers Settings before and after login. Extending LoginLater makes the app start with no server
 * to reach. The profile block first shows the offline text and avatar. After startServer it shows
 * the display name, a different avatar and a link to the profile screen. Pressing the weapon style
 * switches its image, and the next training game draws its rock button in the chosen style.
 * Drawables are compared by pixels through same().
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taltator.smarty.sdk.SmartyProvider;
import com.taltator.smarty.sdk.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import support.Live;

/** Settings: the profile block before and after the login; the weapon style, seen in the next game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends LoginLater {

    @Test
    public void profileBlockAndWeaponStyle() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        menu.get().findViewById(R.id.settingsBtn).performClick();
        SettingsActivity settings = Live.next(menu.get(), SettingsActivity.class);
        View profile = settings.findViewById(R.id.profileBtn);
        ImageView avatar = settings.findViewById(R.id.settingsProfileAvatar);
        Drawable offline = avatar.getDrawable();
        assertEquals("Not logged in.", Live.text(settings.findViewById(R.id.layoutProfileSettings)));

        startServer();
        // The profile button is shown only once the app has reached the newly started server and
        // logged in.
        Live.runUntil("the login", profile::isShown);
        assertFalse(settings.findViewById(R.id.settingsProfileInfo).isShown());
        assertEquals(SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName(),
                Live.text(settings.findViewById(R.id.settingsProfileUserName)));
        // After login the avatar bitmap differs from the offline one.
        assertFalse(same(offline, avatar.getDrawable()));
        profile.performClick();
        Live.next(settings, UserProfileActivity.class);

        ImageResources art = MyApplication.getInstance().imageResources;
        ImageView weapon = settings.findViewById(R.id.weaponStyleButton);
        // ImageResources draws fresh bitmaps for a colour, so a pixel comparison matches them
        // where object identity would not.
        assertTrue(same(art.settings_hand(0xff197800), weapon.getDrawable()));
        weapon.performClick();
        assertTrue(same(art.settings_scissors(0xff3C3C9B), weapon.getDrawable()));
        // The game reads the chosen style when it starts, so its rock button matches icon_rock in
        // the local player's colour.
        GameScreen game = TrainingPlay.start(menu.get()).get();
        assertTrue(same(art.icon_rock(Player.getLocal().color), game.pg.rockButton.getDrawable()));
    }

    private static boolean same(Drawable a, Drawable b) {
        // Both drawables must be BitmapDrawables or the cast throws; sameAs checks size, config
        // and every pixel.
        return ((BitmapDrawable) a).getBitmap().sameAs(((BitmapDrawable) b).getBitmap());
    }
}
