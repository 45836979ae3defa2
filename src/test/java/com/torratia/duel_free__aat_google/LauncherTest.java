/*
 * Launches the app through its manifest launcher activity and checks that the seven menu buttons
 * carry their labels in order.
 */
package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Live;

/** The app starts as Android starts it: the launcher activity from the manifest shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheSevenMenuButtons() throws Exception {
        Activity menu = Live.launch();

        // buttons and texts are parallel arrays, so buttons[i] must show texts[i]; adding or
        // moving a button needs a change at the same index in both.
        int[] buttons = {R.id.playBtn, R.id.trainingBtn, R.id.highScoreButton, R.id.historyBtn,
                R.id.settingsBtn, R.id.rulesBtn, R.id.moreBtn};
        String[] texts = {"Duel", "Training", "High score", "Match history", "Settings", "Rules", "More games"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(texts[i], ((Button) menu.findViewById(buttons[i])).getText().toString());
        }
    }
}
