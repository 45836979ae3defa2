/*
 * Holds a server reply as params plus an error. A null error is what marks success, so params are
 * meant to be read only when isSuccess is true.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Locale;

class Response {
    private ISFSObject params;
    private Error error;

    public Response(ISFSObject params, Error error) {
        this.params = params;
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ISFSObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Shows the params dump on success and the error dump otherwise. A null params value is
        // printed as "null".
        if (isSuccess()) {
            return String.format(Locale.US, "(%s success: %s, params: %s)", this.getClass().getSimpleName(), Boolean.toString(isSuccess()), (params == null ? params : params.getDump(true)));
        } else {
            return String.format(Locale.US, "(%s success: %s, error: %s)", this.getClass().getSimpleName(), Boolean.toString(isSuccess()), (error == null ? error : error.getDump(true)));
        }
    }
}
