package com.torratia.duel_free__aat_google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taltator.smarty.sdk.SmartyProvider;

import support.Live;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: runs Direct Duel under Robolectric as Android runs it (the application from the manifest,
 * then the launcher activity), keeps the main looper running in real time for start.seconds (default 20),
 * then prints the activity that shows, the logged-in user and the last toast, and saves the screen as target/start-screen.png.
 * Run it with: mvn test -Dtest=AppStart [-Dstart.seconds=N] [-Dsmartfox.host=127.0.0.1 -Dsmartfox.port=9000]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity activity = Live.launch();
        Live.runFor(Long.getLong("start.seconds", 20) * 1000);
        Intent next = shadowOf(app).peekNextStartedActivity();
        System.out.println("Showing: " + (next != null ? next.getComponent().getClassName() : activity.getClass().getName()));
        System.out.println(SmartyProvider.getSmarty().isAuthenticated()
                ? "Logged in as: " + SmartyProvider.getSmarty().getMySelf().getName() : "Nobody is logged in");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getPath());
    }
}
