/*
 * Null guards for callers: stateNotNull throws IllegalStateException and argNotNull throws
 * IllegalArgumentException, each with the given message and no other effect.
 */
package com.galvavik.services.api.util;

/**
 * Checks that throw when a required value is missing.
 */
public class Assert {

    public static void stateNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void argNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
