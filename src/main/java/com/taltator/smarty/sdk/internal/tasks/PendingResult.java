/*
 * View of a task's outcome: its state flags, the result or error once finished, cancellation, and
 * callbacks for completion or for finished cancellation.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.Error;

public interface PendingResult<ResultType> {

    boolean isDone();

    boolean isCancelled();

    void cancel();

    ResultType getResult();

    Error getError();

    void setCompletionHandler(CompletionHandler<ResultType> completionHandler);

    void setCancellingCompletedCallback(Runnable callback);

}
