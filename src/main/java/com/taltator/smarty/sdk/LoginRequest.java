/*
 * Logs a user into a SmartFox zone, either with an existing name and password or as a new
 * registration, and reports the outcome through OnLoginListener. The constructor wraps a
 * SmartFoxSyncRequest that watches the login, loginError and connectionLost events, and registers
 * this object as both its Sender and its EventHandler. login and registerAndLogin build the
 * SmartFox login request and pass it to the sync request. sendRequest then checks the connection
 * state before anything goes out, and handleEvent turns the server event into either a user name
 * or an Error for the caller's listener.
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
import sfs2x.client.entities.SFSUser;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.IRequest;

class LoginRequest implements SmartFoxSyncRequest.Sender, SmartFoxSyncRequest.EventHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoginRequest.class);

    public interface OnLoginListener {
        void onLoginSuccess(String userName);
        void onLoginFailed(Error error);
    }

    private SmartFoxSyncRequest smartFoxRequest;

    public LoginRequest(SmartFox smartFox, EventLoop.Handler eventHandler) {

        // connectionLost is watched alongside the two login outcomes, so a dropped connection
        // during login reaches handleEvent and is reported to the listener as a failure.
        List<String> responseEvents = new ArrayList<String>();
        responseEvents.add("login");
        responseEvents.add("loginError");
        responseEvents.add("connectionLost");

        smartFoxRequest = new SmartFoxSyncRequest(smartFox, eventHandler, responseEvents);
        smartFoxRequest.setSender(this);
        smartFoxRequest.setEventHandler(this);
    }

    /**
     * Registration sends an empty user name and sets the flag that copies the password into the
     * passwordHash parameter. The country code and account type are sent as well.
     */
    public void registerAndLogin(String password, String countryCode, String zoneName,
                                 UserAccountType userAccountType, OnLoginListener listener) {

        loginInternal("", password, countryCode, zoneName, true, userAccountType, listener);
    }

    /**
     * Plain login sends no country code and no account type, and the password goes only in the
     * standard login field.
     */
    public void login(String userName, String password, String zoneName, OnLoginListener listener) {

        loginInternal(userName, password, null, zoneName, false, null, listener);
    }

    private void loginInternal(String userName, String password, String countryCode, String zoneName,
                               boolean sendPasswordHash, UserAccountType userAccountType,
                               final OnLoginListener listener) {

        BaseRequest request = createRequest(userName, password, countryCode, zoneName, sendPasswordHash,
                userAccountType);

        smartFoxRequest.send(request, new SmartFoxSyncRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject params) {
                // The name reported to the listener is the one from the server's login event, not
                // the argument. It is read under the userName key that handleEvent writes, so the
                // two keys must stay the same.
                String userName = params.getUtfString("userName");
                if (listener != null) {
                    listener.onLoginSuccess(userName);
                }
            }

            @Override
            public void onRequestFailed(Error error) {
                if (listener != null) {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    private BaseRequest createRequest(String userName, String password, String countryCode,
                                      String zoneName, boolean sendPasswordHash,
                                      UserAccountType userAccountType) {

        // The password is never logged; a fixed mask is written in its place.
        logger.trace("Send login. userName: {}, pass: {}, countryCode: {}, zoneName: {}",
                userName, "******", countryCode, zoneName);

        ISFSObject params = new SFSObject();
        params.putInt("protocolVersion", Smarty.PROTOCOL_VERSION);
        if (countryCode != null) {
            params.putUtfString("countryCode", countryCode);
        }
        if (sendPasswordHash) {
            params.putUtfString("passwordHash", password);
        }
        if (userAccountType != null) {
            // The enum's ordinal is what the server receives, so reordering or inserting
            // UserAccountType constants changes the value sent.
            params.putInt("userType", userAccountType.ordinal());
        }

        // The extra fields travel in the params object of the standard SmartFox login request, and
        // protocolVersion is always included.
        return new sfs2x.client.requests.LoginRequest(userName, password, zoneName, params);
    }

    @Override
    public void sendRequest(SmartFox smartFox, IRequest request,
                            SmartFoxSyncRequest.OnRequestListener onRequestListener) {

        // The request is sent only when the client is connected and no user is logged in yet,
        // meaning getMySelf is null. Otherwise the listener fails at once with an internal error,
        // and nothing is sent.
        if (smartFox.isConnected()) {
            if (smartFox.getMySelf() == null) {
                smartFox.send(request);
            } else {
                logger.warn("Trying to log in while already logged in.");
                if (onRequestListener != null) {
                    onRequestListener.onRequestFailed(Error.createInternalError());
                }
            }
        } else {
            logger.warn("Trying to log in while disconnected.");
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        }
    }

    @Override
    public void handleEvent(String eventType, Map<String, Object> arguments,
                            SmartFoxSyncRequest.OnRequestListener onRequestListener) {

        if (eventType.equals("login")) {
            // The login event carries the logged-in user under the user key. Only its name is
            // passed on, wrapped in a new SFSObject.
            SFSUser myself = (SFSUser) arguments.get("user");
            if (onRequestListener != null) {
                ISFSObject params = new SFSObject();
                params.putUtfString("userName", myself.getName());
                onRequestListener.onRequestSuccess(params);
            }
        } else if (eventType.equals("loginError")) {
            String errorMessage = (String) arguments.get("errorMessage");
            // errorCode arrives as a Short and is passed, together with the message, to
            // Error.createSmartFoxError.
            Short errorCode = (Short) arguments.get("errorCode");
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createSmartFoxError(errorCode, errorMessage));
            }
        } else if (eventType.equals("connectionLost")) {
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
        }
    }
}
