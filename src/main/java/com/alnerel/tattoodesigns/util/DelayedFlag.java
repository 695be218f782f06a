/*
 * Process-wide deadline on the uptime clock: marking it for 2000 ms at uptime 10000 makes
 * isPending true until 12000. The initial 0 means not pending.
 */
package com.alnerel.tattoodesigns.util;

import android.os.SystemClock;

/**
 * A flag that stays set for a while after it is marked, e.g. the first back press before exit.
 */
public class DelayedFlag {
    private static long pendingUntil = 0;

    public static boolean isPending() {
        return SystemClock.uptimeMillis() < pendingUntil;
    }

    public static void markPendingFor(long millis) {
        pendingUntil = SystemClock.uptimeMillis() + millis;
    }
}
