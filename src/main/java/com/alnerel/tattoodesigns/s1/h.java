package com.alnerel.tattoodesigns.s1;

import java.util.Arrays;

/**
 * An event: its name and payload.
 */
public final class h {
    private final String name;
    private final byte[] payload;

    public h(String name, byte[] payload) {
        this.name = name;
        this.payload = payload;
    }

    public String a() {
        return name;
    }

    public byte[] b() {
        return payload;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof h && name.equals(((h) o).name) && Arrays.equals(payload, ((h) o).payload);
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
