/*
 * Holds one named extension request, its parameter object, optional caller data and the handler
 * for its response; RequestSender reads the name and params to send it, then passes this same
 * instance back to the handler.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Locale;

class Request {

    private String name;
    private ISFSObject params;
    private Object userData;
    private ResponseHandler responseHandler;

    public Request(String name) {
        // Starts with an empty SFSObject, so RequestSender always has a params object to put the
        // request id into.
        this(name, new SFSObject());
    }

    public Request(String name, ISFSObject params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public ISFSObject getParams() {
        return params;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public String toString() {
        // A null params prints as null; otherwise the params dump is shown.
        return String.format(Locale.US, "(%s name: %s, params: %s)", getClass().getSimpleName(), name, params == null ? params : params.getDump(true));
    }
}
