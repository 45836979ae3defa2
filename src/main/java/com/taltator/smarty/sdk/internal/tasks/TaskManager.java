/*
 * Starts tasks and keeps each running one in a set until it finishes or its cancellation
 * completes. runTask wraps the task, runs it at once and returns the wrapper, and the caller sets
 * the handler and cancel callback on the wrapper afterwards. The wrapper's own hooks on the inner
 * task remove it from the set before they forward the call.
 */
package com.taltator.smarty.sdk.internal.tasks;

import com.taltator.smarty.sdk.CompletionHandler;
import com.taltator.smarty.sdk.Error;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManager {

    public static final Logger logger = LoggerFactory.getLogger(TaskManager.class);

    /**
     * Holds the wrappers, not the caller's tasks, from run until finish or completed cancellation.
     * Removing a wrapper that is absent does nothing.
     */
    private Set<Task> tasks = new HashSet<>();


    public <ResultType> PendingResult<ResultType> runTask(Task<ResultType> task) {
        Task<ResultType> t = new TaskWrapper<>(task);
        t.run();
        return t;
    }


    /**
     * Chains the tasks through TaskSequence, and each result becomes the next task's param. The
     * sequence runs before any setParam is possible, so the first task receives null.
     */
    public PendingResult runTasksSequence(Task... tasks) {
        return runTask(new TaskSequence<>(Arrays.asList(tasks)));
    }


    private class TaskWrapper<ResultType> implements Task<ResultType> {

        private Task<ResultType> task;
        private CompletionHandler<ResultType> completionHandler;
        private Runnable cancellingCompletedCallback;


        /**
         * Takes over the inner task's completion handler and cancel callback, so anything set on
         * the inner task earlier is replaced and callers have to register on the wrapper.
         */
        public TaskWrapper(Task<ResultType> task) {
            this.task = task;
            task.setCompletionHandler(new CompletionHandler<ResultType>() {
                @Override
                public void onFinish(ResultType result, Error error) {
                    logger.trace("Task finished: {}", task);
                    tasks.remove(TaskWrapper.this);
                    if (completionHandler != null) {
                        completionHandler.onFinish(result, error);
                    }
                }
            });
            task.setCancellingCompletedCallback(new Runnable() {
                @Override
                public void run() {
                    logger.trace("Task cancelling completed: {}", task);
                    tasks.remove(TaskWrapper.this);
                    if (cancellingCompletedCallback != null) {
                        cancellingCompletedCallback.run();
                    }
                }
            });
        }


        @Override
        public void setParam(Object param) {
            task.setParam(param);
        }


        @Override
        public void run() {
            logger.trace("Run task: {}", task);
            // Added before the inner run, so a task that finishes synchronously inside run removes
            // an entry that already exists. In the reverse order that entry would stay in the set.
            tasks.add(this);
            task.run();
        }


        @Override
        public boolean isDone() {
            return task.isDone();
        }


        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }


        @Override
        public void cancel() {
            logger.trace("Task cancelled: {}", task);
            task.cancel();
        }


        @Override
        public ResultType getResult() {
            return task.getResult();
        }


        @Override
        public Error getError() {
            return task.getError();
        }


        @Override
        public void setCompletionHandler(CompletionHandler<ResultType> completionHandler) {
            this.completionHandler = completionHandler;
        }


        @Override
        public void setCancellingCompletedCallback(Runnable cancellingCompletedCallback) {
            this.cancellingCompletedCallback = cancellingCompletedCallback;
        }

    }

}
