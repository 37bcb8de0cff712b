/*
 * Stand-in for the Tencent X5 browser core (a browser engine): a failed load, handed on from
 * Android's WebView.
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    public abstract int getErrorCode();
}
