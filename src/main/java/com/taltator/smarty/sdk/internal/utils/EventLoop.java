package com.taltator.smarty.sdk.internal.utils;

import java.util.concurrent.TimeUnit;

/**
 * run and finish drive the loop; Handler queues work on it. AndroidEventLoop rejects run and
 * finish.
 */
public interface EventLoop {

    void run();

    void finish();

    /**
     * This interface represents class that can post event to event loop.
     */
    interface Handler {

        /**
         * Post event.
         *
         * @param event event to post
         */
        void postEvent(Runnable event);

        /**
         * Post event with defined delay.
         *
         * @param delay delay
         * @param unit  time unit of delay
         * @param event event to post
         */
        void postEventDelayed(long delay, TimeUnit unit, Runnable event);

        /**
         * Remove event from queue.
         *
         * @param event event to remove
         */
        void removeEvent(Runnable event);

    }

}
