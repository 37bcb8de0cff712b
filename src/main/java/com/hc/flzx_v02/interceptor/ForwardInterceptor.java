/*
 * Passes each request on down the OkHttp interceptor chain unchanged and returns whatever response
 * comes back from the rest of the chain.
 */
package com.hc.flzx_v02.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.hc.library.request.RequestDelegate;

import java.io.IOException;

public class ForwardInterceptor implements Interceptor {
    private RequestDelegate delegate;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
