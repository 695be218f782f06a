/*
 * Immutable pair of an event name and its raw byte payload, compared by value: two events are
 * equal when their names match and their payloads hold the same bytes, so they can serve as map
 * keys. The name must be non-null, or equals and hashCode throw.
 */
package com.alnerel.tattoodesigns.transport;

import java.util.Arrays;

/**
 * An event: its name and payload.
 */
public final class Event {
    private final String name;
    private final byte[] payload;

    public Event(String name, byte[] payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Event && name.equals(((Event) o).name) && Arrays.equals(payload, ((Event) o).payload);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Arrays.hashCode(payload);
    }

    @Override
    public String toString() {
        return "Event{name=" + name + "}";
    }
}
