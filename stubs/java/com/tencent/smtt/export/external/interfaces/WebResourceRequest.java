/*
 * Stand-in for the Tencent X5 browser core (a browser engine): the request that a resource
 * callback is about, handed on from Android's WebView.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
