/*
 * Wraps a task so that the thread running it first sets its own Android thread priority.
 */
package com.alnerel.tattoodesigns.concurrent;

final class PriorityRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public final void run() {
        // Runs inside run(), so the priority applies to the thread executing the task.
        android.os.Process.setThreadPriority(priority);
        runnable.run();
    }
}
