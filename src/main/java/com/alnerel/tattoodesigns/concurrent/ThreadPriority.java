/*
 * Constants for ExecutorFactory's priority argument; the private constructor stops instantiation.
 */
package com.alnerel.tattoodesigns.concurrent;

/**
 * Thread priorities for executors made by ExecutorFactory.
 */
public final class ThreadPriority {
    /** The default priority. */
    public static final int DEFAULT = 0;

    private ThreadPriority() {
    }
}
