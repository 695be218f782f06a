/*
 * Hands out scheduled thread pools through one shared instance. Each pool is wrapped so callers
 * cannot cast it back to reconfigure it.
 */
package com.alnerel.tattoodesigns.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Executor factory: scheduled pools whose threads come from NamedThreadFactory.
 */
public final class ExecutorFactory {
    private static final ExecutorFactory instance = new ExecutorFactory();

    public static ExecutorFactory getInstance() {
        return instance;
    }

    /**
     * A scheduled pool of the given number of threads; priority is one of the values in ThreadPriority.
     */
    public ScheduledExecutorService newScheduledExecutor(int threads, int priority) {
        // Each pool's threads come from a NamedThreadFactory given the name "ScheduledExecutor".
        return Executors.unconfigurableScheduledExecutorService(
                Executors.newScheduledThreadPool(threads, new NamedThreadFactory("ScheduledExecutor")));
    }
}
