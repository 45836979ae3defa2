package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it: the launcher activity from the manifest shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheSevenMenuButtons() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity menu = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        int[] buttons = {R.id.playBtn, R.id.trainingBtn, R.id.highScoreButton, R.id.historyBtn,
                R.id.settingsBtn, R.id.rulesBtn, R.id.moreBtn};
        String[] texts = {"Duel", "Training", "High score", "Match history", "Settings", "Rules", "More games"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(texts[i], ((Button) menu.findViewById(buttons[i])).getText().toString());
        }
    }
}
