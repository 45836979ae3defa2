/*
 * Checks the main menu without starting a game: the scroll arrow and ad banner, the rate prompt,
 * Rules with About and Up, and More games. Each test builds fresh MainActivity instances with
 * Robolectric under native graphics. The rate prompt depends on the "launchCount" value in the
 * default shared preferences. That value is written before each build, because the prompt is
 * decided while the activity is set up.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import support.Live;

/** The main menu and the screens its buttons open without a game: Rules with About, More games. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    @Test
    public void menuArrowBannerAndRatePrompt() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.menuArrowView).getVisibility());
        View banner = menu.findViewById(R.id.bannerLayout);
        assertEquals("Ad", Live.text(banner));
        // The banner's bottom edge equals the main layout's height, so the banner sits at the
        // bottom of the screen.
        assertEquals(menu.findViewById(R.id.main_layout).getHeight(), banner.getBottom());

        // on a short screen the arrow shows while the menu can scroll further down
        RuntimeEnvironment.setQualifiers("w320dp-h300dp");
        // Only activities built after setQualifiers get the short screen, so the arrow of menu,
        // built earlier, keeps its earlier state.
        MainActivity small = Robolectric.buildActivity(MainActivity.class).setup().get();
        View arrow = small.findViewById(R.id.menuArrowView);
        ScrollView scroll = small.findViewById(R.id.scrollViewMainMenu);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // ScrollView clamps the offset to its range, so 10000 reaches the bottom whatever the
        // content height is; the arrow hides there and shows again back at the top.
        scroll.scrollTo(0, 10000);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.VISIBLE, arrow.getVisibility());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        List<Integer> prompted = new ArrayList<>();
        // For launch counts 1 to 16, the shown-dialog count is taken before and after each setup;
        // a rise means the prompt showed at that count, which gives 3, 5 and 15.
        for (int launch = 1; launch <= 16; launch++) {
            prefs.edit().putInt("launchCount", launch).commit();
            int shown = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(MainActivity.class).setup();
            if (ShadowDialog.getShownDialogs().size() > shown) {
                prompted.add(launch);
            }
        }
        assertEquals(List.of(3, 5, 15), prompted);
        // A fresh build at count 3 shows the prompt again, so the No and Yes answers can be
        // checked.
        prefs.edit().putInt("launchCount", 3).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.confirmDialogNoButton).performClick();
        assertFalse(prompt.isShowing());
        // No closes the prompt and leaves the count unchanged. That is why the next build at 3
        // prompts once more.
        assertEquals(3, prefs.getInt("launchCount", 0));
        MainActivity rated = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogYesButton).performClick();
        // Yes sets the count to 16, a value the loop above showed never prompts, and starts the
        // market intent for the app's package.
        assertEquals(16, prefs.getInt("launchCount", 0));
        assertEquals("market://details?id=com.torratia.duel_free__aat_google", shadowOf(rated).getNextStartedActivity().getDataString());
    }

    @Test
    public void rulesWithAboutAndUp() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.rulesBtn).performClick();
        RulesActivity rules = Live.next(menu, RulesActivity.class);
        // Robolectric's WebView renders nothing, so the test checks the loaded URL and reads the
        // asset itself; the "\\A" delimiter makes the whole file one Scanner token.
        assertEquals("file:///android_asset/rules.htm", shadowOf((WebView) rules.findViewById(R.id.rulesWebView)).getLastLoadedUrl());
        assertTrue(new Scanner(rules.getAssets().open("rules.htm")).useDelimiter("\\A").next().contains("paper beats rock"));

        shadowOf(rules).clickMenuItem(R.id.action_about);
        AboutActivity about = Live.next(rules, AboutActivity.class);
        assertEquals("DDAnd_v1.0.2", Live.text(about.findViewById(R.id.versionTextView)));

        // Up goes to the parent the manifest names (Robolectric leaves the navigation itself to the system)
        assertTrue(shadowOf(rules).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), rules.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void moreGamesOpensTheBrowser() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.moreBtn).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://more-games.example/", browser.getDataString());
    }
}
