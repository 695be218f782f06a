/*
 * An unchecked wrapper, so callers of JsonParser need not declare or catch a checked exception.
 */
package com.alnerel.tattoodesigns.json;

/**
 * Thrown by JsonParser when the text is not JSON of the expected shape.
 */
public class InvalidJsonException extends RuntimeException {

    public InvalidJsonException(Throwable cause) {
        super(cause);
    }
}
