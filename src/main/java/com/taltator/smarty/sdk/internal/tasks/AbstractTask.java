/*
 * Base for tasks that finish once: subclasses implement run and performCancel, and they report
 * through done or cancellingComplete. The first done call stores the result and error and calls
 * the completion handler synchronously. cancellingComplete marks the task done and calls the
 * cancel callback instead.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.Error;

public abstract class AbstractTask<ResultType> implements Task<ResultType> {

    private boolean done;
    private boolean cancelled;
    private Runnable cancellingCompletedCallback;
    private ResultType result;
    private Error error;
    private CompletionHandler<ResultType> completionHandler;


    public AbstractTask() {
        //Empty
    }


    /**
     * Only the first call counts, and any call after cancellingComplete is ignored. A handler that
     * is set after this runs is never called, so it has to be set before the task can finish.
     */
    protected final void done(ResultType result, Error error) {
        if (!done) {
            done = true;
            this.result = result;
            this.error = error;
            if (completionHandler != null) {
                completionHandler.onFinish(result, error);
            }
        }
    }


    @Override
    public final boolean isDone() {
        return done;
    }


    @Override
    public abstract void run();


    public abstract void setParam(Object param);


    @Override
    public final void cancel() {
        cancelled = true;
        performCancel();
    }


    protected abstract void performCancel();


    /**
     * Sets done without storing a result, so a later done call from the subclass is dropped and
     * the completion handler never fires.
     */
    protected final void cancellingComplete() {
        done = true;
        if (cancellingCompletedCallback != null) {
            cancellingCompletedCallback.run();
        }
    }


    @Override
    public final boolean isCancelled() {
        return cancelled;
    }


    @Override
    public final ResultType getResult() {
        return result;
    }


    @Override
    public final Error getError() {
        return error;
    }


    @Override
    public final void setCompletionHandler(CompletionHandler<ResultType> completionHandler) {
        this.completionHandler = completionHandler;
    }


    @Override
    public final void setCancellingCompletedCallback(Runnable callback) {
        cancellingCompletedCallback = callback;
    }

}
