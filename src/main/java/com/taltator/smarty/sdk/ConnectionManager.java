/*
 * Connects to a SmartFox server by delegating each connect call to one ConnectRequest built from
 * the given SmartFox and handler.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;

import sfs2x.client.SmartFox;

class ConnectionManager {
    private ConnectRequest connectRequest;

    public ConnectionManager(SmartFox smartFox, EventLoop.Handler handler) {
        connectRequest = new ConnectRequest(smartFox, handler);
    }

    public void connect(String serverAddress, int serverPort, ConnectRequest.OnConnectListener listener) {
        connectRequest.connect(serverAddress, serverPort, listener);
    }
}
