package com.alnerel.tattoodesigns.w1;

import com.alnerel.tattoodesigns.s1.h;
import com.alnerel.tattoodesigns.s1.m;

/**
 * An event kept in the event store: the event, its row id and its transport context.
 */
abstract class i {
    public abstract h b();

    public abstract long c();

    public abstract m d();
}
