/*
 * Checks that the shared scheduled executor runs a task delayed 10 ms on a thread named
 * "ScheduledExecutor", waiting at most 5 s for the result.
 */
package com.alnerel.tattoodesigns.executor;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExecutorHolderTest {
    @Test
    public void runsScheduledTaskOnNamedThread() throws Exception {
        ScheduledExecutorService executor = ExecutorHolder.getInstance().getExecutor();
        try {
            String name = executor.schedule(() -> Thread.currentThread().getName(), 10, TimeUnit.MILLISECONDS)
                    .get(5, TimeUnit.SECONDS);
            assertEquals("ScheduledExecutor", name);
        } finally {
            // The executor is shut down even when the assertion fails, so its thread does not
            // outlive the test.
            executor.shutdownNow();
        }
    }
}
