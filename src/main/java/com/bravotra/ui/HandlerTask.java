/*
 * Base for tasks run through runSafely, which calls execute and forwards any thrown Exception to
 * ErrorReporter.
 */
package com.bravotra.ui;

import android.content.Context;
import android.os.Handler;

import com.adsdk.core.report.ErrorReporter;

public abstract class HandlerTask {

    Handler handler;
    Context context;

    public HandlerTask(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    public abstract void execute();

    public void runSafely() {
        // Errors are not caught here and propagate to the caller.
        try {
            execute();
        } catch (Exception e) {
            ErrorReporter.reportError(context, e, null);
        }
    }
}
