/*
 * Runs one server request as an asynchronous task. run registers the task as the request's
 * response handler and passes the request to the sender, and onResponse turns a successful reply
 * into the result through the converter or finishes with the error. A disconnect error while not
 * cancelled sets the disconnected flag and calls cancel(). performCancel completes cancelling at
 * once only when that flag is set; otherwise cancelling completes when a response arrives, and
 * that response goes to the optional cancel handler.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.AbstractTask;
import com.smartfoxserver.v2.entities.data.ISFSObject;

class RequestTask<ResultType> extends AbstractTask<ResultType> implements ResponseHandler {

    private Request request;
    private ResultConverter<ResultType> resultConverter;
    private RequestSender requestSender;

    /**
     * Set only by a disconnect error that arrives before cancellation. It lets performCancel
     * complete immediately instead of waiting for onResponse.
     */
    private boolean disconnected;

    public interface ResultConverter<ResultType> {
        ResultType convert(ISFSObject sfsObject);
    }

    public RequestTask(Request request, RequestSender requestSender, ResultConverter<ResultType> resultConverter) {
        this.request = request;
        this.resultConverter = resultConverter;
        this.requestSender = requestSender;
    }

    @Override
    public void setParam(Object param) {}

    @Override
    public void run() {
        // Set before sending, so that a reply, even an immediate one, is routed back to this task.
        request.setResponseHandler(this);
        requestSender.sendRequest(request);
    }

    @Override
    protected void performCancel() {
        if (disconnected) {
            cancellingComplete();
        }
    }

    private CompletionHandler<ResultType> cancelHandler;

    public void setCancelHandler(CompletionHandler<ResultType> cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    @Override
    public void onResponse(Request origRequest, Response response) {
        // error code 100002 is treated as a disconnect
        if (isCancelled()) {
            // Once cancelled, a converted result or a non-disconnect error is passed to
            // cancelHandler, a disconnect error is dropped, and cancellingComplete runs in every
            // case.
            if (response.isSuccess()) {
                handleCancel(resultConverter.convert(response.getParams()), null);
            } else if (response.getError().getCode() != Error.DISCONNECTED) {
                handleCancel(null, response.getError());
            }
            cancellingComplete();

        } else if (response.isSuccess()) {
            done(resultConverter.convert(response.getParams()), null);

        } else if (response.getError().getCode() == Error.DISCONNECTED) {
            disconnected = true;
            cancel();

        } else {
            done(null, response.getError());
        }
    }

    private void handleCancel(ResultType result, Error error) {
        if (cancelHandler != null) {
            cancelHandler.onFinish(result, error);
        }
    }

    @Override
    public String toString() {
        return String.format("%s (request: %s)", this.getClass().getSimpleName(), request.getName());
    }
}
