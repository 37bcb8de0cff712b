/*
 * Stand-in for the Tencent X5 browser core (a browser engine): told when a page's link leads to a
 * file to download rather than a page.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
