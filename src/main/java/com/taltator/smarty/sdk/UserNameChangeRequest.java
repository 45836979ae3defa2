/*
 * Sends a user-name change to the server extension command "user.account.changeUserName" through
 * an ExtensionRequest. The new name and the current password travel together in one SFSObject. On
 * reply, the name is read from the response params and success or failure goes to the optional
 * listener.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;

class UserNameChangeRequest {

    private static final String REQUEST_NAME = "user.account.changeUserName";

    public static final String PARAM_NEW_USER_NAME = "newUserName";
    public static final String PARAM_PASSWORD = "password";

    private ExtensionRequest extensionRequest;

    public UserNameChangeRequest(SmartFox smartFox, EventLoop.Handler handler) {
        extensionRequest = new ExtensionRequest(REQUEST_NAME, smartFox, handler);
        // The params carry the password, so the request is told to hide its params in logs.
        extensionRequest.setHideParamsInLogs(true);
    }

    public void changeUserName(String newUserName, String password, final OnUserNameChangeListener listener) {

        ISFSObject params = new SFSObject();
        params.putUtfString(PARAM_NEW_USER_NAME, newUserName);
        params.putUtfString(PARAM_PASSWORD, password);

        extensionRequest.send(params, new ExtensionRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject params) {
                // Reads the name back from the server reply instead of reusing the argument, so
                // the listener receives whatever name the server returned.
                String newUserName = params.getUtfString(PARAM_NEW_USER_NAME);

                // A null listener is allowed; the request is still sent and the result is dropped.
                if (listener != null) {
                    listener.onUserNameChangeSuccess(newUserName);
                }
            }

            @Override
            public void onRequestFailed(Error error) {

                if (listener != null) {
                    listener.onUserNameChnageFailed(error);
                }
            }
        });
    }

    /**
     * Callback for the outcome of changeUserName; the failure method's name is kept as declared.
     */
    public interface OnUserNameChangeListener {

        void onUserNameChangeSuccess(String newUserName);

        void onUserNameChnageFailed(Error error);

    }

}
