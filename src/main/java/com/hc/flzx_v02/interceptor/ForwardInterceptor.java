package com.hc.flzx_v02.interceptor;

import c.ae;
import c.v;

import com.hc.library.request.RequestDelegate;

import java.io.IOException;

/**
 * Forwards the request unchanged and returns the downstream response.
 */
public class ForwardInterceptor implements v {
    private RequestDelegate delegate;

    @Override
    public ae a(v.a_2 chain) throws IOException {
        return chain.a(chain.a());
    }
}
