package com.hc.flzx_v02.interceptor;

import c.ae;
import c.v;

import com.hc.library.util.LogUtils;

import java.io.IOException;

/**
 * 请求日志
 */
public class LogInterceptor implements v {
    private static final String LOG_TAG = "REQUEST_LOG";

    /**
     * Logs the request url at debug level, then forwards the same request unchanged.
     */
    @Override
    public ae a(v.a_2 chain) throws IOException {
        LogUtils.debug(LOG_TAG, chain.a().a().toString());
        return chain.a(chain.a());
    }
}
