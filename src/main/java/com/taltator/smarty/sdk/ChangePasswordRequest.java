/*
 * Sends old and new password values to the server as the "user.account.changePassword" extension
 * request and reports the outcome to a listener. Both values go into one SFSObject under the PARAM
 * keys. The ExtensionRequest is built once, with parameter hiding in logs switched on;
 * AutologinWrapper passes MD5 hashes as both values.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;

class ChangePasswordRequest {
    public static final String PARAM_OLD_PASSWORD = "oldPassword";
    public static final String PARAM_NEW_PASSWORD = "newPassword";

    private static final String REQUEST_NAME = "user.account.changePassword";

    private ExtensionRequest extensionRequest;

    public ChangePasswordRequest(SmartFox smartFox, EventLoop.Handler handler) {
        extensionRequest = new ExtensionRequest(REQUEST_NAME, smartFox, handler);
        extensionRequest.setHideParamsInLogs(true);
    }

    public void changePassword(String oldPassword, String newPassword, final OnPasswordChangeListener listener) {
        ISFSObject params = new SFSObject();
        params.putUtfString(PARAM_OLD_PASSWORD, oldPassword);
        params.putUtfString(PARAM_NEW_PASSWORD, newPassword);
        extensionRequest.send(params, new ExtensionRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject params) {
                if (listener != null) {
                    listener.onPasswordChangeSuccess();
                }
            }

            @Override
            public void onRequestFailed(Error error) {
                if (listener != null) {
                    listener.onPasswordChnageFailed(error);
                }
            }
        });
    }

    public interface OnPasswordChangeListener {
        void onPasswordChangeSuccess();

        void onPasswordChnageFailed(Error error);
    }
}
