/*
 * Event loop bound to the main Looper. It cannot be started or stopped here because run and finish
 * throw, so it is used only through its inner Handler, which posts, delays and removes runnables
 * on that looper.
 */
package com.taltator.smarty.sdk.internal.utils;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class AndroidEventLoop implements EventLoop {

    private Looper looper;


    public AndroidEventLoop() {
        this.looper = Looper.getMainLooper();
    }


    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void finish() {
        throw new UnsupportedOperationException();
    }


    public class Handler implements EventLoop.Handler {

        private android.os.Handler handler;


        /**
         * An inner class, so it is created from an AndroidEventLoop instance and reads that
         * instance's looper.
         */
        public Handler() {
            this.handler = new android.os.Handler(looper);
        }


        @Override
        public void postEvent(Runnable event) {
            handler.post(event);
        }


        @Override
        public void postEventDelayed(long delay, TimeUnit unit, Runnable event) {
            // The delay is converted to milliseconds and truncated, so 1500 microseconds becomes 1
            // ms.
            handler.postDelayed(event, TimeUnit.MILLISECONDS.convert(delay, unit));
        }


        @Override
        public void removeEvent(Runnable event) {
            handler.removeCallbacks(event);
        }

    }

}
