/*
 * Drives AppLiftFullscreen inside a Robolectric activity with three keys: one lacking its second
 * part, one whose app id can't be parsed, and a well-formed one. It then loads, shows and unloads
 * two ads in turn. It checks only the order of this adapter's lines logged under the "AATKit" tag,
 * not any ad content.
 */
package com.taltator.addapptr.fullscreens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltator.addapptr.PlacementSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Does AATKit's part: loads the AppLift adapter with a network key, shows it and unloads it. */
@RunWith(RobolectricTestRunner.class)
public class AppLiftFullscreenTest {

    @Test
    public void goodKeyLoadsAndShows_badKeysFailToLoad() {
        // setup() runs the activity through create, start and resume, so the ads are given a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppLiftFullscreen().load(activity, "1234", PlacementSize.Fullscreen);
        new AppLiftFullscreen().load(activity, "app:secret", PlacementSize.Fullscreen);
        AppLiftFullscreen ad = new AppLiftFullscreen();
        ad.load(activity, "1234:secret", PlacementSize.Fullscreen);
        ad.show();
        // a second load keeps one listener; two ads each remove their own at unload
        ad.load(activity, "1234:secret", PlacementSize.Fullscreen);
        AppLiftFullscreen other = new AppLiftFullscreen();
        other.load(activity, "1234:secret", PlacementSize.Fullscreen);
        ad.unload();
        other.show();
        other.unload();
        ad.show();

        // ShadowLog records android.util.Log calls; keeping only lines that start with
        // "AppLiftFullscreen " leaves AATKit's other log output out of the comparison.
        List<String> events = ShadowLog.getLogsForTag("AATKit").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of(
                "AppLiftFullscreen failed to load: adId doesn't have enough arguments.",
                "AppLiftFullscreen failed to load: Cannot parse appId for AppLift.",
                "AppLiftFullscreen loaded",
                "AppLiftFullscreen shown",
                "AppLiftFullscreen loaded",
                "AppLiftFullscreen shown"), events.stream().filter(e -> e.startsWith("AppLiftFullscreen ")).collect(Collectors.toList()));
    }
}
