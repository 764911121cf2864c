/*
 * Turns a Throwable into its full printed stack trace and writes it to the error log under one
 * tag, with an optional caller-supplied line in front.
 */
package com.adsdk.core.report;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    /** The exception's class, message and stack trace as text. */
    public static String describeError(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void reportError(Context context, Throwable e, String extra) {
        // A null extra logs only the trace.
        Log.e(TAG, (extra != null ? extra + "\n" : "") + describeError(e));
    }
}
