// Stand-in for AddApptr's AATKit ad SDK: its logger, writing to android.util.Log.
package com.taltator.addapptr.module;

import android.util.Log;

public class Logger {

    private static final String TAG = "AATKit";

    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    public static void w(Object caller, String msg) {
        Log.w(TAG, caller.getClass().getSimpleName() + ": " + msg);
    }
}
