package com.alnerel.tattoodesigns.k2;

/**
 * Thread priorities for executors made by d.
 */
public final class i {
    /** The default priority. */
    public static final int a = 0;

    private i() {
    }
}
