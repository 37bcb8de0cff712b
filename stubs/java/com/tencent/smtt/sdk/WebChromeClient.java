/*
 * Stand-in for the Tencent X5 browser core (a browser engine): browser-UI callbacks, fed by the
 * Android WebView inside the stand-in's WebView.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * True when the message is handled; false lets the engine log it.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
