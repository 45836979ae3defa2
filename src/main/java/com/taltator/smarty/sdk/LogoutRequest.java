/*
 * Logs the current user out of SmartFox and reports the result through OnLogoutListener. It
 * follows the same pattern as LoginRequest: a SmartFoxSyncRequest watches the logout and
 * connectionLost events, and this object acts as its Sender and EventHandler. sendRequest checks
 * state before the request goes out, and handleEvent maps the server event to success or failure.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.IRequest;

class LogoutRequest implements SmartFoxSyncRequest.Sender, SmartFoxSyncRequest.EventHandler {

    private static final Logger logger = LoggerFactory.getLogger(LogoutRequest.class);

    public interface OnLogoutListener {
        void onLogoutSuccess();
        void onLogoutFailed();
    }

    private SmartFoxSyncRequest smartFoxRequest;

    public LogoutRequest(SmartFox smartFox, EventLoop.Handler eventHandler) {

        List<String> responseEvents = new ArrayList<String>();
        responseEvents.add("logout");
        responseEvents.add("connectionLost");

        smartFoxRequest = new SmartFoxSyncRequest(smartFox, eventHandler, responseEvents);
        smartFoxRequest.setSender(this);
        smartFoxRequest.setEventHandler(this);
    }

    public void logout(final OnLogoutListener onLogoutListener) {

        IRequest request = new sfs2x.client.requests.LogoutRequest();

        // The Error from the sync request is dropped, so OnLogoutListener only learns that logout
        // failed, not why.
        smartFoxRequest.send(request, new SmartFoxSyncRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject result) {
                if (onLogoutListener != null) {
                    onLogoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onRequestFailed(Error error) {
                if (onLogoutListener != null) {
                    onLogoutListener.onLogoutFailed();
                }
            }
        });
    }

    @Override
    public void sendRequest(SmartFox smartFox, IRequest request,
                            SmartFoxSyncRequest.OnRequestListener onRequestListener) {

        if (smartFox.isConnected()) {
            // Being already logged out counts as success, so a second logout call still ends in
            // onLogoutSuccess without contacting the server. Only a missing connection is reported
            // as a failure.
            if (smartFox.getMySelf() != null) {
                smartFox.send(request);
            } else {
                logger.warn("Trying to logout while already being logout.");
                if (onRequestListener != null) {
                    onRequestListener.onRequestSuccess(new SFSObject());
                }
            }
        } else {
            logger.warn("Trying to logout while disconnected.");
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        }
    }

    @Override
    public void handleEvent(String eventType, Map<String, Object> arguments,
                            SmartFoxSyncRequest.OnRequestListener onRequestListener) {

        if (eventType.equals("logout")) {
            if (onRequestListener != null) {
                onRequestListener.onRequestSuccess(new SFSObject());
            }
        } else if (eventType.equals("connectionLost")) {
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        }
    }
}
