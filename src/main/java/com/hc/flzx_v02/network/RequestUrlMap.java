/*
 * Shared map from each request URL before rewriting to the URL UrlRewriteInterceptor actually
 * sent.
 */
package com.hc.flzx_v02.network;

import java.util.HashMap;

/**
 * 保存经过我们的URL重新构造后的url地址,通过原有的url可以找到新的url
 */
public class RequestUrlMap extends HashMap<String, String> {
    public static final RequestUrlMap INSTANCE = new RequestUrlMap();

    private RequestUrlMap() {
        // INSTANCE is still null while its own initializer runs, so only that first construction
        // passes.
        if (INSTANCE != null) {
            throw new RuntimeException("single instance");
        }
    }
}
