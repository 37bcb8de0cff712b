/*
 * Static null check that throws NullPointerException with the given message, otherwise returning
 * the argument unchanged.
 */
package com.hc.library.util;

public class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
