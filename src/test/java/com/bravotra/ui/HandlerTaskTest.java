/*
 * Checks that HandlerTask.runSafely logs and swallows a RuntimeException from execute, but lets an
 * Error escape without logging it.
 */
package com.bravotra.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class HandlerTaskTest {

    private static HandlerTask throwing(RuntimeException exception, Error error) {
        return new HandlerTask(RuntimeEnvironment.getApplication()) {
            @Override
            public void execute() {
                // The error takes precedence when it is non-null, so each case passes null for the
                // part it does not use.
                if (error != null) {
                    throw error;
                }
                throw exception;
            }
        };
    }

    @Test
    public void exceptionIsReportedAndErrorPassesThrough() {
        throwing(new IllegalArgumentException("bad"), null).runSafely();
        assertEquals(1, ShadowLog.getLogsForTag("ErrorReporter").size());

        assertThrows(Error.class, throwing(null, new Error("fatal"))::runSafely);
        // The count stays at one, because the Error added no ErrorReporter entry before escaping.
        assertEquals(1, ShadowLog.getLogsForTag("ErrorReporter").size());
    }
}
