/*
 * An abstract value type read through accessors. PersistedEventImpl implements it, and its equals
 * compares any PersistedEvent by these three values.
 */
package com.alnerel.tattoodesigns.persistence;

import com.alnerel.tattoodesigns.transport.Event;
import com.alnerel.tattoodesigns.transport.TransportContext;

/**
 * An event kept in the event store: the event, its row id and its transport context.
 */
abstract class PersistedEvent {
    public abstract Event getEvent();

    public abstract long getId();

    public abstract TransportContext getTransportContext();
}
