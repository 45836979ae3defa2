package com.torratia.duel_free__aat_google;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.server.GameServer;
import support.Live;

/** For tests that start logged out: the app gets a port where the stand-in server starts only with startServer(). */
abstract class LoginLater {

    private static GameServer server;

    @BeforeClass
    public static void noServerYet() throws Exception {
        Live.startServer().stop();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the server; the app finds it at its next try to connect and logs in. */
    static void startServer() throws Exception {
        server = new GameServer();
        server.start(Integer.getInteger("smartfox.port"));
    }
}
