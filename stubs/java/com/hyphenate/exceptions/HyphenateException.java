/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): its checked exception,
 * thrown for a message attribute that is missing or of another type.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
