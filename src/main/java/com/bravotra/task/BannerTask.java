/*
 * Base Runnable for subclass work: run calls execute only when canRun allows, reports thrown
 * Exceptions through ErrorReporter unless marked ignored, and only logs other Throwables.
 */
package com.bravotra.task;

import android.content.Context;
import android.util.Log;

import com.adsdk.core.report.ErrorReporter;

public abstract class BannerTask implements Runnable {
    Context context;

    public BannerTask(Context context) {
        this.context = context;
    }

    /**
     * Subclasses override this to skip execute; returning false ends run silently.
     */
    protected boolean canRun() {
        return true;
    }

    public abstract void execute();

    @Override
    public void run() {
        try {
            if (!canRun()) {
                return;
            }
            execute();
        } catch (Exception e) {
            // Errors carrying the ignored marker are not reported
            if(ErrorReporter.describeError(e).contains(TaskErrors.IGNORED_MESSAGE)) {
                return;
            }
            ErrorReporter.reportError(context, e, null);
        } catch (Throwable t) {
            // Errors reach here and are only logged, never reported.
            Log.d("SampleAdsBanner", "sampleAdsRunnable err " + t.toString());
        }
    }

}
