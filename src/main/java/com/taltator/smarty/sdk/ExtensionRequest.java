/*
 * Sends one named SmartFox extension request and reports its outcome through OnRequestListener.
 * The object is both the Sender and the EventHandler of its SmartFoxSyncRequest. sendRequest
 * performs the actual send when the connection and login state allow it. handleEvent turns the
 * logout, connectionLost and extensionResponse events into success or failure. The server's reply
 * is matched by command name: requestName followed by Success or Failed.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.IRequest;

class ExtensionRequest implements SmartFoxSyncRequest.Sender, SmartFoxSyncRequest.EventHandler {

    public interface OnRequestListener {
        void onRequestSuccess(ISFSObject responseParams);
        void onRequestFailed(Error error);
    }

    private static final Logger logger = LoggerFactory.getLogger(ExtensionRequest.class);

    private String requestName;
    private SmartFoxSyncRequest smartFoxRequest;
    private boolean hideParamsInLogs;

    public ExtensionRequest(String requestName, SmartFox smartFox, EventLoop.Handler handler) {
        this.requestName = requestName;
        // These event names are the ones handleEvent distinguishes; any other type reaching it is
        // ignored.
        List<String> events = new ArrayList<>();
        events.add("logout");
        events.add("connectionLost");
        events.add("extensionResponse");
        smartFoxRequest = new SmartFoxSyncRequest(smartFox, handler, events);
        smartFoxRequest.setSender(this);
        smartFoxRequest.setEventHandler(this);
    }

    public void send(ISFSObject params, final OnRequestListener listener) {
        if (logger.isTraceEnabled()) {
            if (hideParamsInLogs) {
                logger.trace("Send request. requestName: {}, params: (hidden)", requestName);
            } else {
                // params.getDump() runs only when trace logging is on and hiding is off, so hidden
                // params stay out of this trace line.
                logger.trace("Send request. requestName: {}, params: {}", requestName, params.getDump());
            }
        }
        // The anonymous listener forwards to the caller's listener and lets the caller pass null
        // when it ignores the outcome.
        smartFoxRequest.send(new sfs2x.client.requests.ExtensionRequest(requestName, params), new SmartFoxSyncRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject params) {
                if (listener != null) {
                    listener.onRequestSuccess(params);
                }
            }

            @Override
            public void onRequestFailed(Error error) {
                if (listener != null) {
                    listener.onRequestFailed(error);
                }
            }
        });
    }

    @Override
    public void sendRequest(SmartFox smartFox, IRequest request, SmartFoxSyncRequest.OnRequestListener onRequestListener) {
        // Sending needs both a connection and a logged-in user (getMySelf non-null); if either is
        // missing, the listener gets an internal error instead of a send.
        if (smartFox.isConnected()) {
            if (smartFox.getMySelf() != null) {
                smartFox.send(request);
            } else {
                logger.warn("Trying to send '{}' while not logged in.", requestName);
                if (onRequestListener != null) {
                    onRequestListener.onRequestFailed(Error.createInternalError());
                }
            }
        } else {
            logger.warn("Trying to send '{}' while disconnected.", requestName);
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        }
    }

    @Override
    public void handleEvent(String type, Map<String, Object> args, SmartFoxSyncRequest.OnRequestListener onRequestListener) {
        // Logout and a lost connection both fail the request with an internal error.
        if (type.equals("logout")) {
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        } else if (type.equals("connectionLost")) {
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        } else if (type.equals("extensionResponse")) {
            String command = (String) args.get("cmd");
            ISFSObject params = (ISFSObject) args.get("params");
            // Responses are matched by name: for requestName "save" only "saveSuccess" or
            // "saveFailed" count, and other commands, such as replies to other requests, are
            // ignored.
            if (command.equals(requestName + "Success")) {
                if (onRequestListener != null) {
                    onRequestListener.onRequestSuccess(params);
                }
            } else if (command.equals(requestName + "Failed")) {
                // The failure payload's error object goes to the Error constructor, which
                // validates it; a malformed one yields an Error whose getCode reports
                // INTERNAL_ERROR.
                ISFSObject errorObject = params.getSFSObject("error");
                if (onRequestListener != null) {
                    onRequestListener.onRequestFailed(new Error(errorObject));
                }
            }
        }
    }

    public boolean isHideParamsInLogs() {
        return hideParamsInLogs;
    }

    /**
     * Only affects the trace line in send; the request itself is sent unchanged.
     */
    public void setHideParamsInLogs(boolean hideParamsInLogs) {
        this.hideParamsInLogs = hideParamsInLogs;
    }
}
