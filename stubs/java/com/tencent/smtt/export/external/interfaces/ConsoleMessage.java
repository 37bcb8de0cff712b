/*
 * Stand-in for the Tencent X5 browser core (a browser engine): a message of the page's console,
 * handed on from Android's WebView.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {

    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    String message();

    MessageLevel messageLevel();
}
