/*
 * Callbacks for connection success, failure and loss, each given the Smarty instance.
 */
package com.taltator.smarty.sdk;

public interface ConnectionListener {
    void onConnection(Smarty smarty);

    void onConnectionFailed(Smarty smarty);

    void onConnectionLost(Smarty smarty);
}
