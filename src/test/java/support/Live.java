package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;

/** Tests against the stand-in server: starts it on a free port, points the app at it, runs the main looper in real time. */
public final class Live {

    private Live() {
    }

    /** Starts a stand-in server on a free port of this machine and points the app's SmartFox client at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer();
        int port = server.start(0);
        System.setProperty("smartfox.host", "127.0.0.1");
        System.setProperty("smartfox.port", String.valueOf(port));
        return server;
    }

    /** Runs the main looper in real time for the given milliseconds. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper in real time until the condition holds; fails after 20 seconds. */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    private static void step() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
