/*
 * Shows the settings screen: the current custom language, a two-way toggle for how game buttons
 * are drawn, and a profile panel whose name, avatar and visible controls follow the sign-in state
 * of the shared Smarty instance. onCreate binds the views, fills the profile panel from the
 * current session and registers listeners so that later logins, logouts and profile updates redraw
 * it, and onDestroy removes those listeners again. The "newButtons" preference is read by
 * showWeaponStyle and flipped by onWeaponStyle. showOnline chooses between the profile button and
 * the info text. onResume refreshes the language label and, with onPause, forwards the lifecycle
 * to AdsHelper.
 */
package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltator.smarty.sdk.AuthenticationListener;
import com.taltator.smarty.sdk.ConnectionListener;
import com.taltator.smarty.sdk.Smarty;
import com.taltator.smarty.sdk.SmartyProvider;
import com.taltator.smarty.sdk.UserProfile;
import com.taltator.smarty.sdk.UserProfileActivity;
import com.taltator.smarty.sdk.UserProfileAvatarSize;
import com.taltator.smarty.sdk.UserProfileResourcesProvider;

import java.util.Locale;

public class SettingsActivity extends Activity {

    /**
     * Turns profile avatars into drawables; it is created in onCreate before any listener that
     * uses it is registered.
     */
    private UserProfileResourcesProvider userProfileResourcesProvider;
    TextView infoText;
    RadioButton multiButton;
    RadioButton singleButton;
    TextView userName;
    Button profileButton;
    ImageView avatar;
    /**
     * Listeners are kept in fields so that onDestroy can pass the same instances to the remove
     * calls that onCreate passed to the add calls.
     */
    AuthenticationListener authenticationListener;
    ConnectionListener connectionListener;
    UserProfile.UpdateListener updateListener;

    /**
     * Opens the profile screen only while signed in; when signed out the tap only prints to the
     * log.
     */
    public void onProfile(View view)
    {
        System.out.println("Profile pressed");


        Smarty smarty = SmartyProvider.getSmarty();
        if(smarty.isAuthenticated()) {
            Intent i = new Intent(this, UserProfileActivity.class);
            startActivity(i);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        TextView currentLanguageText = (TextView) findViewById(R.id.currentLanguageText);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Upper-casing with Locale.US keeps the case mapping the same whatever the device locale
        // is.
        Locale loc = new Locale(prefs.getString("customLang", "").toUpperCase(Locale.US));
        // getDisplayLanguage names the language in the device's default locale.
        currentLanguageText.setText(loc.getDisplayLanguage());

        // The label is set here rather than in onCreate, so a language chosen on another screen
        // shows when this one comes back to the front.
        AdsHelper.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, mirroring onResume, which resumes them after
        // super.onResume.
        AdsHelper.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartyProvider.getSmarty().removeAuthenticationListener(authenticationListener);
        // The profile is only read while signed in, so the update listener is removed only in that
        // state.
        if(SmartyProvider.getSmarty().isAuthenticated()) {
            SmartyProvider.getSmarty().getMySelf().getProfile().removeUpdateListener(updateListener);
        }
    }

    private void startLanguagesView( ) {
        Intent intent = new Intent(this, LanguagesActivity.class);
        startActivity(intent);
    }

    /**
     * The "newButtons" preference counts as true when it was never stored: true shows the hand
     * icon, false the scissors icon, each tinted with its own fixed ARGB colour.
     */
    public void showWeaponStyle() {
        ImageButton weaponButton = (ImageButton) findViewById(R.id.weaponStyleButton);
        // A transparent background leaves only the drawable visible on the button.
        weaponButton.setBackgroundColor(Color.TRANSPARENT);
        ImageResources imageResources = MyApplication.getInstance().imageResources;

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        if(p.getBoolean("newButtons", true)) {
            weaponButton.setImageDrawable(imageResources.settings_hand(0xff197800));
        }
        else {
            weaponButton.setImageDrawable(imageResources.settings_scissors(0xff3C3C9B));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 19 the navigation bar is also hidden with sticky immersive mode, so bars swiped
        // into view hide again by themselves; older versions get only the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        final LinearLayout languageLayout = (LinearLayout) findViewById(R.id.languageLayout);
        languageLayout.setVisibility(View.GONE);

        showWeaponStyle();

        userProfileResourcesProvider = new UserProfileResourcesProvider(this);

        final LinearLayout multiSingleLayou = (LinearLayout) findViewById(R.id.layoutMultiSingleSelection);
        multiSingleLayou.setVisibility(View.GONE);

        final LinearLayout profileLayout = (LinearLayout) findViewById(R.id.layoutProfileSettings);
        profileLayout.setBackgroundColor(Color.WHITE);
        multiButton = (RadioButton) findViewById(R.id.radioButtonMulti);
        singleButton = (RadioButton) findViewById(R.id.radioButtonSingle);
        avatar = (ImageView) findViewById(R.id.settingsProfileAvatar);
        profileButton = (Button) findViewById(R.id.profileBtn);
        infoText = (TextView) findViewById(R.id.settingsProfileInfo);
        userName = (TextView) findViewById(R.id.settingsProfileUserName);

        // Initial fill: when signed in, the profile's name and avatar; otherwise the offline
        // avatar and an empty name.
        if (SmartyProvider.getSmarty().isAuthenticated()) {
            userName.setText(SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName());
            avatar.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(SmartyProvider.getSmarty().getMySelf().getProfile().getAvatar(), UserProfileAvatarSize.NORMAL ));

        }
        else {
            avatar.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.NORMAL ));
            userName.setText("");
        }

        showOnline(SmartyProvider.getSmarty().isAuthenticated());

        // Redraws from the current session's profile, not from the userProfile argument it is
        // given.
        updateListener = new UserProfile.UpdateListener() {
            @Override
            public void onUpdate(UserProfile userProfile) {
                userName.setText(SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName());
                avatar.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(SmartyProvider.getSmarty().getMySelf().getProfile().getAvatar(), UserProfileAvatarSize.NORMAL ));
            }
        };




        // Registered only if the user is already signed in when the screen is created; onLogin
        // does not add it.
        if(SmartyProvider.getSmarty().isAuthenticated()) {
            SmartyProvider.getSmarty().getMySelf().getProfile().addUpdateListener(updateListener);
        }

        if (SmartyProvider.getSmarty().isAuthenticated()) {
            userName.setText(SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName());
        }

        // onLogin restores the profile button, name and avatar; onLogout hides the button and puts
        // back the offline avatar but leaves the name text as it was; onLoginError changes
        // nothing.
        authenticationListener = new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {
                showOnline(true);
                userName.setText(SmartyProvider.getSmarty().getMySelf().getProfile().getDisplayName());
                avatar.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(SmartyProvider.getSmarty().getMySelf().getProfile().getAvatar(), UserProfileAvatarSize.NORMAL ));

            }

            @Override
            public void onLoginError(Smarty smarty, com.taltator.smarty.sdk.Error error) {
            }

            @Override
            public void onLogout(Smarty smarty) {
                showOnline(false);
                avatar.setImageDrawable(userProfileResourcesProvider.getAvatarDrawable(UserProfile.getAvatarForOfflineUsage(), UserProfileAvatarSize.NORMAL ));
            }
        };
        SmartyProvider.getSmarty().addAuthenticationListener(authenticationListener);

        connectionListener = new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {

            }

            @Override
            public void onConnectionFailed(Smarty smarty) {
            }

            @Override
            public void onConnectionLost(Smarty smarty) {
            }
        };
    }

    /**
     * Flips the stored flag. A missing value counts as true, so the first tap stores false. apply
     * writes to disk in the background but updates the in-memory values at once, so
     * showWeaponStyle already reads the new value.
     */
    public void onWeaponStyle(View view)
    {
        // get current selection
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        boolean newMode = prefs.getBoolean("newButtons", true);
        // invert
        if(newMode) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("newButtons", false);
            editor.apply();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("newButtons", true);
            editor.apply();
        }

        showWeaponStyle();
    }
    /**
     * Changes only which control is visible; it does not sign in or out.
     */
    public void onMulti(View view)
    {
        showOnline(true);
    }
    public void onSingle(View view)
    {
        showOnline(false);
    }

    /**
     * Exactly one of the profile button and the info text is visible afterwards. A null Boolean
     * throws when it is unboxed in the test.
     */
    private void showOnline(Boolean online)
    {
        if(online) {
            profileButton.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
        else {
            profileButton.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
        }
    }
}
