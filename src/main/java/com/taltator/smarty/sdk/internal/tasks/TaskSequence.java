/*
 * Runs subtasks one after another, passing each result in as the next one's param, and finishes
 * with the last result. The first error ends the chain. Cancelling goes to the subtask that is
 * current.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.Error;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskSequence<ResultType> extends AbstractTask<ResultType> {

    public static final Logger logger = LoggerFactory.getLogger(TaskSequence.class);

    private Collection<Task> tasks;
    private Task currentTask;
    private Iterator<Task> iterator;
    private Object param;


    public TaskSequence(Collection<Task> tasks) {
        this.tasks = tasks;
    }


    @Override
    public void setParam(Object param) {
        this.param = param;
    }


    @Override
    public void run() {
        // An empty or null collection finishes at once with a null result and no error.
        if (tasks == null || tasks.isEmpty()) {
            done(null, null);
        } else {
            iterator = tasks.iterator();
            runNext(param);
        }
    }


    @Override
    protected void performCancel() {
        logger.trace("Cancel. currentTask: {}", currentTask);
        currentTask.cancel();
    }


    /**
     * Example: with A then B and param p, A gets p. A finishing with r1 calls runNext(r1), so B
     * gets r1, and B's result r2 becomes the sequence result. If A fails, B never runs. Subtasks
     * that finish synchronously nest these calls on the stack.
     */
    private void runNext(Object param) {
        if (iterator.hasNext()) {
            currentTask = iterator.next();
            currentTask.setParam(param);
            currentTask.setCompletionHandler(new CompletionHandler() {
                @Override
                public void onFinish(Object result, Error error) {
                    if (error == null) {
                        runNext(result);
                    } else {
                        done(null, error);
                    }
                }
            });
            currentTask.setCancellingCompletedCallback(new Runnable() {
                @Override
                public void run() {
                    cancellingComplete();
                }
            });
            logger.trace("Run subtask: {}", currentTask);
            currentTask.run();
        } else {
            done((ResultType) param, null);
        }
    }

}
