/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): connection events. The
 * stand-in reports the end of a session that the server closed, with the reason's error code.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onDisconnected(int errorCode);
}
