/*
 * Writes info, debug and error messages to the Android log under one shared tag.
 */
package com.e.a;

import android.util.Log;

public class Logger {
    private static final String TAG = "MZ";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
