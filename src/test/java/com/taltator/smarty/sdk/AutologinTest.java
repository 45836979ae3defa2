package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltator.smarty.sdk.internal.utils.AndroidEventLoop;
import com.taltator.smarty.sdk.internal.utils.Retryer;
import com.torratia.duel_free__aat_google.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.Live;

/**
 * The app's own login and reconnection: a connection lost before login, a new guest on the first start, then the stored
 * account, and a new guest when a server refuses it. A restarted server gets a new port (an old one may still be held
 * by a closing socket), and smartfox.port points the app at it. Last, the Retryer that runs autologin, switched off and
 * on again during a run.
 */
@RunWith(RobolectricTestRunner.class)
public class AutologinTest extends Online {

    @Test
    public void guestThenStoredAccountThenNewGuestWhenRefused() throws Exception {
        String port = System.getProperty("smartfox.port");
        Smarty smarty = SmartyProvider.getSmarty();
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { // drops the connection before login
            System.setProperty("smartfox.port", String.valueOf(mute.getLocalPort()));
            Robolectric.buildActivity(MainActivity.class).setup();
            Live.runUntil("connection", smarty::isConnected);
            mute.accept().close();
        }
        System.setProperty("smartfox.port", port);
        Live.runUntil("guest login", smarty::isAuthenticated);
        User guest = smarty.getMySelf();
        assertTrue(guest.getName(), guest.getName().startsWith("Guest"));

        server.stop(); // the same server back: it knows the stored account
        System.setProperty("smartfox.port", String.valueOf(server.start(0)));
        Live.runUntil("autologin", () -> smarty.isAuthenticated() && smarty.getMySelf() != guest);
        assertEquals(guest.getName(), smarty.getMySelf().getName());

        server.stop(); // a new server refuses the stored account
        server = Live.startServer();
        User again = smarty.getMySelf();
        Live.runUntil("new guest", () -> smarty.isAuthenticated() && smarty.getMySelf() != again);
        assertNotEquals(guest.getName(), smarty.getMySelf().getName());

        // the retryer behind autologin, switched off and on while a run still goes: one chain of retries goes on
        List<Retryer.Action.CompletionHandler> runs = new ArrayList<>();
        Retryer retryer = new Retryer("Test", 1000, 0, new AndroidEventLoop().new Handler(), runs::add);
        retryer.setEnabled(true);
        retryer.setEnabled(false);
        retryer.setEnabled(true);
        runs.get(0).onFinish();
        runs.get(1).onFinish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3, runs.size());
    }
}
