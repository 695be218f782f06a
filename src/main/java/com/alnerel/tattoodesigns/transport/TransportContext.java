/*
 * Value holder naming the backend a transport uses. Equality and hash depend only on backendName,
 * so two contexts for the same backend are interchangeable as map keys. backendName must be
 * non-null, or equals and hashCode throw.
 */
package com.alnerel.tattoodesigns.transport;

/**
 * Transport context: the backend that events are sent through.
 */
public final class TransportContext {
    private final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransportContext && backendName.equals(((TransportContext) o).backendName);
    }

    @Override
    public int hashCode() {
        return backendName.hashCode();
    }

    @Override
    public String toString() {
        return "TransportContext{backendName=" + backendName + "}";
    }
}
