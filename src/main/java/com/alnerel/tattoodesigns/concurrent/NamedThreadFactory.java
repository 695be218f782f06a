/*
 * Makes executor threads that all carry one fixed name and run at priority 0. Each task is wrapped
 * in PriorityRunnable before it is passed to the JDK default factory.
 */
package com.alnerel.tattoodesigns.concurrent;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    @RecentlyNonNull
    public Thread newThread(@RecentlyNonNull Runnable runnable) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // Every thread from one factory gets the same name, with no counter, so threads cannot be
        // told apart by name.
        thread.setName(name);
        return thread;
    }
}
