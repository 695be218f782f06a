package com.alnerel.tattoodesigns.s1;

/**
 * Transport context: the backend that events are sent through.
 */
public final class m {
    private final String backendName;

    public m(String backendName) {
        this.backendName = backendName;
    }

    public String a() {
        return backendName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof m && backendName.equals(((m) o).backendName);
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
