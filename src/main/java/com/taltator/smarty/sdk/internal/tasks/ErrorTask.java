/*
 * Task that fails with a fixed error: run posts a runnable to the event-loop handler, and that
 * runnable calls done with a null result, so the error arrives later on the loop rather than
 * inside run.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.Error;
import com.taltator.smarty.sdk.internal.utils.EventLoop;

public class ErrorTask<ResultType> extends AbstractTask<ResultType> {

    private Error error;
    private EventLoop.Handler handler;
    private Runnable runnable;


    public ErrorTask(final Error error, EventLoop.Handler handler) {
        this.handler = handler;
        this.error = error;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                done(null, error);
            }
        };
    }


    @Override
    public void setParam(Object param) {
        //Empty
    }


    @Override
    public void run() {
        // Posting here lets a caller such as TaskManager.runTask return before done runs, so a
        // completion handler set after run still receives the error.
        handler.postEvent(runnable);
    }


    @Override
    protected void performCancel() {
        handler.removeEvent(runnable);
        cancellingComplete();
    }


    @Override
    public String toString() {
        return String.format("%s (errorCode: %s)", this.getClass().getSimpleName(), error);
    }

}
