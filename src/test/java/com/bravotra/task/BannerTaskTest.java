/*
 * Robolectric tests of BannerTask.run. An exception thrown from execute is logged once under tag
 * ErrorReporter, one whose message contains TaskErrors.IGNORED_MESSAGE logs nothing, and a false
 * canRun keeps execute from running.
 */
package com.bravotra.task;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every task built here throws IllegalStateException from execute, so each test varies only
     * the message.
     */
    private static BannerTask throwing(Context context, String message) {
        return new BannerTask(context) {
            @Override
            public void execute() {
                throw new IllegalStateException(message);
            }
        };
    }

    @Test
    public void failingWorkIsReported() {
        throwing(context, "banner broke").run();
        assertEquals(1, ShadowLog.getLogsForTag("ErrorReporter").size());
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").get(0).msg.contains("IllegalStateException: banner broke"));
    }

    @Test
    public void failureCarryingTheMarkerIsNotReported() {
        // The marker is still found inside a longer message, since "x " comes before it.
        throwing(context, "x " + TaskErrors.IGNORED_MESSAGE).run();
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
    }

    @Test
    public void taskThatCannotRunDoesNotRun() {
        // A one-element array lets the anonymous class record the call, because captured locals
        // must be effectively final.
        boolean[] ran = new boolean[1];
        new BannerTask(context) {
            @Override
            protected boolean canRun() {
                return false;
            }

            @Override
            public void execute() {
                ran[0] = true;
            }
        }.run();
        assertFalse(ran[0]);
    }
}
