package com.alnerel.tattoodesigns.k2;

import com.alnerel.tattoodesigns.concurrent.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Executor factory: scheduled pools whose threads come from NamedThreadFactory.
 */
public final class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    /**
     * A scheduled pool of the given number of threads; priority is one of the values in i.
     */
    public ScheduledExecutorService o(int threads, int priority) {
        return Executors.unconfigurableScheduledExecutorService(
                Executors.newScheduledThreadPool(threads, new NamedThreadFactory("ScheduledExecutor")));
    }
}
