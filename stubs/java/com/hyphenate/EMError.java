/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the error codes that the
 * app reads.
 */
package com.hyphenate;

public class EMError {

    /**
     * The session ended because the account signed in on another device.
     */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
