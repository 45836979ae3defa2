/*
 * Callback that receives a response together with the request that produced it.
 */
package com.taltator.smarty.sdk;

interface ResponseHandler {
    void onResponse(Request origRequest, Response response);
}
