package com.alnerel.tattoodesigns.data;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Immutable byte sequence. Every factory works on a fresh array, so later edits to the caller's
 * array have no effect.
 */
final class ByteString {
    private final byte[] bytes;
    private volatile int hash = 0;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Creates a {@code ByteString} instance taking a copy of the array's data.
     */
    public static ByteString copyFrom(byte[] bytes) {
        return copyRange(bytes, 0, bytes.length);
    }

    /**
     * Creates a {@code ByteString} instance taking a copy of specified section of the array's data.
     */
    public static ByteString copyRange(byte[] bytes, int offset, int size) {
        // Throws if size is negative or if offset and size reach outside the source array.
        byte[] copy = new byte[size];
        System.arraycopy(bytes, offset, copy, 0, size);
        return new ByteString(copy);
    }

    /**
     * Create a {@code ByteString} instance from a String. {@code s} should not be null.
     */
    public static ByteString copyFromUtf8(String s) {
        try {
            // UTF-8 is always supported on Java, so the catch is not expected to run. A null s
            // throws NullPointerException.
            return new ByteString(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.", e);
        }
    }

    /**
     * Copy bytes from the array.
     */
    public void copyTo(byte[] target, int offset, int targetOffset, int size) {
        System.arraycopy(bytes, offset, target, targetOffset, size);
    }

    /**
     * Returns new {@link InputStream} that provides access to this instance's data.
     */
    public InputStream newInput() {
        // The stream reads the backing array directly, without copying it.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ByteString)) {
            return false;
        }

        ByteString other = (ByteString) o;
        int thisSize = bytes.length;
        int otherSize = other.bytes.length;

        if (thisSize != otherSize) return false;

        byte[] thisArray = bytes;
        byte[] anotherArray = other.bytes;
        for (int index = 0; index < thisSize; index++) {
            if (thisArray[index] != anotherArray[index]) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public int hashCode() {
        // Computed lazily and cached; 0 means not computed yet.
        int h = hash;
        // The hash is seeded with the length, bytes are added as signed values, and overflow
        // wraps. For {1, 2}: start at 2, then 2*31+1 = 63, then 63*31+2 = 1955.
        if (h == 0) {
            byte[] bytes = this.bytes;
            h = bytes.length;

            for (int i = 0; i < bytes.length; i++) {
                h = h * 31 + bytes[i];
            }

            // A computed hash of 0 is stored as 1 so that the cache check above does not recompute
            // it on every call.
            if (h == 0) {
                h = 1;
            }

            hash = h;
        }
        return h;
    }
}
