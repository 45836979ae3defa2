package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.taltator.smarty.sdk.SmartyProvider;
import com.torratia.duel_free__aat_google.MainActivity;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.util.PasswordUtil;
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

    /** The stand-in server as a class rule (@ClassRule): started as startServer() before the class's tests, stopped after them. */
    public static ExternalResource server() {
        return new ExternalResource() {
            private GameServer server;

            @Override
            protected void before() throws Exception {
                server = startServer();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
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

    /** Starts the launcher activity that the manifest names, as Android starts the app. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Starts the main menu, which connects and logs in as a new guest by itself, and waits for the login. */
    public static MainActivity loggedInMenu() throws InterruptedException {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil("guest login", SmartyProvider.getSmarty()::isAuthenticated);
        return menu;
    }

    /** Builds and shows, as Android would, the activity that from started last; it must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible TextViews in view and below it, joined by spaces. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString().trim().replaceAll(" +", " ");
    }

    /** A plain SmartFox client of the started server, logged in as userName ("" registers a new guest) with password (MD5-hashed, as the SDK sends it). */
    public static SmartFox login(String userName, String password) throws InterruptedException {
        SmartFox client = new SmartFox(false);
        BlockingQueue<BaseEvent> events = new LinkedBlockingQueue<>();
        for (String type : new String[] {"connection", "login", "loginError"}) client.addEventListener(type, events::add);
        client.connect("127.0.0.1", Integer.getInteger("smartfox.port"));
        assertEquals(true, events.poll(10, TimeUnit.SECONDS).getArguments().get("success"));
        ISFSObject params = new SFSObject();
        params.putInt("protocolVersion", 1);
        if (userName.isEmpty()) params.putUtfString("passwordHash", PasswordUtil.MD5Password(password));
        client.send(new LoginRequest(userName, PasswordUtil.MD5Password(password), "DirectDuel", params));
        assertEquals("login", events.poll(10, TimeUnit.SECONDS).getType());
        return client;
    }

    /** Sends the server extension command cmd with params from key/value pairs (String, Integer, Long, Boolean); returns the params of its success reply. */
    public static ISFSObject ext(SmartFox client, String cmd, Object... keysAndValues) throws InterruptedException {
        ISFSObject params = new SFSObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof String v) params.putUtfString(key, v);
            else if (value instanceof Integer v) params.putInt(key, v);
            else if (value instanceof Long v) params.putLong(key, v);
            else params.putBool(key, (Boolean) value);
        }
        BlockingQueue<BaseEvent> replies = new LinkedBlockingQueue<>();
        IEventListener listener = e -> {
            Object reply = e.getArguments().get("cmd");
            if (reply.equals(cmd + "Success") || reply.equals(cmd + "Failed")) replies.add(e);
        };
        client.addEventListener("extensionResponse", listener);
        client.send(new ExtensionRequest(cmd, params));
        BaseEvent reply = replies.poll(10, TimeUnit.SECONDS);
        client.removeEventListener("extensionResponse", listener);
        assertNotNull("no reply to " + cmd, reply);
        assertEquals(cmd + "Success", reply.getArguments().get("cmd"));
        return (ISFSObject) reply.getArguments().get("params");
    }
}
