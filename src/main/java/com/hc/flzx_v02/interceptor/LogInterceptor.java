/*
 * Writes each request's URL to the debug log under the REQUEST_LOG tag, then passes the request on
 * unchanged. ApiClient adds it after UrlRewriteInterceptor, so the URL logged is the rewritten
 * one.
 */
package com.hc.flzx_v02.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.hc.library.util.LogUtils;

import java.io.IOException;

/**
 * 请求日志
 */
public class LogInterceptor implements Interceptor {
    private static final String LOG_TAG = "REQUEST_LOG";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        LogUtils.debug(LOG_TAG, chain.request().url().toString());
        return chain.proceed(chain.request());
    }
}
