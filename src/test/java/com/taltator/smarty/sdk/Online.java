package com.taltator.smarty.sdk;

import static org.junit.Assert.assertNull;

import com.taltator.smarty.sdk.internal.tasks.PendingResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.server.GameServer;
import support.Live;

/**
 * Base of the SDK's tests against the stand-in server, started for each class. The SDK (SmartyProvider) is static,
 * and the main looper's queue is cleared between test methods while SDK events may still be on their way,
 * so each class has one test method.
 */
abstract class Online {
    static final String BOARD = "5F113640-61D5-11E5-A837-0800200C9A66";
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the app's menu, which connects and logs in as a new guest by itself. */
    static Smarty logIn() throws InterruptedException {
        Live.loggedInMenu();
        return SmartyProvider.getSmarty();
    }

    static <T> T result(PendingResult<T> pending) throws InterruptedException {
        Live.runUntil("reply", pending::isDone);
        assertNull(pending.getError());
        return pending.getResult();
    }
}
