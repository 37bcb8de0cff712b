/*
 * Stand-in for the Tencent X5 browser core (a browser engine): an HTTP response of a resource,
 * handed on from Android's WebView.
 */
package com.tencent.smtt.export.external.interfaces;

import java.util.Map;

public class WebResourceResponse {

    private final String mimeType;
    private final int statusCode;
    private final Map<String, String> responseHeaders;

    public WebResourceResponse(String mimeType, int statusCode,
                               Map<String, String> responseHeaders) {
        this.mimeType = mimeType;
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
