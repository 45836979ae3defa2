/*
 * A runnable pending result that can take an input value before it runs.
 */
package com.taltator.smarty.sdk.internal.tasks;

public interface Task<ResultType> extends Runnable, PendingResult<ResultType> {

    void setParam(Object param);

}
