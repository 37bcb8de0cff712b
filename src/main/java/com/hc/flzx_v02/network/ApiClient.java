package com.hc.flzx_v02.network;

import android.content.Context;

import c.ac;
import c.ae;
import c.c_2;
import c.v;
import c.z;

import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.global.CacheDirectory;
import com.hc.flzx_v02.interceptor.LogInterceptor;
import com.hc.flzx_v02.interceptor.UrlRewriteInterceptor;
import com.hc.flzx_v02.protocol.JsonUtils;
import com.hc.flzx_v02.rx.RxCallAdapterFactory;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.util.StorageUtil;

import e.e_2;
import e.m;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 定义网络请求客户端的配置
 */
public class ApiClient {
    private static final int CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Shared by all ApiClient instances. A cache given to a builder replaces it for every later
     * client too. Otherwise the first cache created is reused.
     */
    private static c_2 cache;
    private m retrofit;
    private z client;
    private Builder builder;
    private int cacheMode;

    /**
     * Only the stored mode changes here. The client and retrofit built in the constructor stay as
     * they are.
     */
    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * configure must run first, because it sets the client field that the retrofit builder
     * receives below.
     */
    private ApiClient(Builder builder) {
        this.builder = builder;
        this.cacheMode = this.builder.cacheMode;
        configure(builder);
        // A caller-supplied builder is configured in place, so reusing it for another ApiClient
        // adds the base url and factories again.
        m.a_2 retrofitBuilder = builder.retrofitBuilder;
        if (retrofitBuilder == null) {
            retrofitBuilder = new m.a_2();
        }
        retrofitBuilder
                .a(builder.baseUrl)
                .a(client);
        // With no converter factory given, the default one is built from JsonUtils.gson().
        if (builder.converterFactory == null) {
            retrofitBuilder.a(e.a.a.a_2.a(JsonUtils.gson()));
        } else {
            retrofitBuilder.a(builder.converterFactory);
        }
        // The default call adapter factory gets a lifecycle only when a listener was set. The weak
        // reference may already be cleared, so get() can return null here.
        if (builder.callAdapterFactory == null) {
            RxCallAdapterFactory factory = RxCallAdapterFactory.createWithScheduler(b.a.l.a_2.b());
            if (this.builder.listenerRef != null) {
                factory.setLifecycle(this.builder.listenerRef.get());
            }
            retrofitBuilder.a(factory);
        } else {
            retrofitBuilder.a(builder.callAdapterFactory);
        }
        retrofit = retrofitBuilder.a();
    }

    private v cacheInterceptor = new v() {
        @Override
        public ae a(v.a_2 chain) throws IOException {
            int state = AppContextHolder.peekInstance().getNetworkState();
            ac request = chain.a();
            if (state == 0) {
                request = request.f()
                        .a(c.d_2.b)
                        .d();
            }
            ae response = chain.a(request);
            //移除头，卸载Response给我们的头消息，添加我们的自定义头消息
            String cacheControl;
            if (state != 0) {
                cacheControl = request.g().toString();
                return response.i()
                        .a("Cache-Control", cacheControl)
                        .b("Pragma")
                        .a();
            } else {
                cacheControl = "public, only-if-cached, max-stale=2419200";
                return response.i()
                        .a("Cache-Control", cacheControl)
                        .b("Pragma")
                        .a();
            }
        }
    };


    private c.d_2 toCacheControl(int state) {
        int cacheMode = this.cacheMode;
        // 未指定缓存模式时按网络状态选择
        if (cacheMode == -1) {
            int target;
            switch (state) {
                case 0:
                    target = 1;
                    break;
                case 1:
                    target = 3;
                    break;
                case 2:
                    target = 2;
                    break;
                default:
                    target = cacheMode;
                    break;
            }
            cacheMode = target;
        }
        c.d_2 controlCache = null;
        switch (cacheMode) {
            case 0:
                controlCache = c.d_2.a;
                break;
            case 1:
                controlCache = c.d_2.b;
                break;
            case 2:
                controlCache = state == 1 ? c.d_2.a : c.d_2.b;
                break;
            case 3:
                controlCache = state != 2 ? c.d_2.a : c.d_2.b;
                break;
            default:
                break;
        }
        return controlCache;
    }

    public z getClient() {
        return client;
    }

    public m getRetrofit() {
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.a(service);
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * Uses the fixed default base url.
     */
    public static ApiClient create(Context context, LifecycleRegistry listener) {
        return create(context, listener, "http://203.0.113.10:18888");
    }

    public static ApiClient create(Context context, LifecycleRegistry listener, String baseUrl) {
        return new Builder(context)
                .setBaseUrl(baseUrl)
                .setListener(listener)
                .build();
    }

    /**
     * A caller-supplied client builder gets the cache and both interceptors added to it on every
     * use.
     */
    private void configure(Builder builder) {
        z.a_2 clientBuilder = builder.clientBuilder;
        if (clientBuilder == null) {
            clientBuilder = new z.a_2();
        }
        clientBuilder.c(true);
        // Cache precedence: the builder's own cache, then the shared one already created, then a
        // new disk cache in the HTTP cache directory.
        if (builder.cache != null)
            cache = builder.cache;
        else if (cache == null)
            cache = new c_2(StorageUtil.getDiskCacheDir(this.builder.context, CacheDirectory.HTTP_CACHE_DIR), 52428800L);
        clientBuilder.a(cache);
        clientBuilder.b(new UrlRewriteInterceptor());
        clientBuilder.b(new LogInterceptor());
        clientBuilder.c(false);
        client = clientBuilder.c();
    }

    /**
     * 配置Client的class
     */
    public static class Builder {
        /**
         * Every field left null here is replaced by a default in ApiClient; the cache is handled
         * the same way.
         */
        String baseUrl;
        Context context;
        z.a_2 clientBuilder;
        m.a_2 retrofitBuilder;
        e.c_2.a_2 callAdapterFactory;
        e_2.a_2 converterFactory;
        /**
         * Held weakly so the builder does not keep the lifecycle registry alive.
         */
        WeakReference<LifecycleRegistry> listenerRef;
        /**
         * -1 means no cache mode was given.
         */
        int cacheMode = -1;
        c_2 cache;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }


        public Builder setCache(c_2 cache) {
            this.cache = cache;
            return this;
        }

        public Builder setListener(LifecycleRegistry listener) {
            listenerRef = new WeakReference<>(listener);
            return this;
        }

        public Builder setClientBuilder(z.a_2 clientBuilder) {
            this.clientBuilder = clientBuilder;
            return this;
        }

        public Builder setRetrofitBuilder(m.a_2 retrofitBuilder) {
            this.retrofitBuilder = retrofitBuilder;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setCallAdapterFactory(e.c_2.a_2 callAdapterFactory) {
            this.callAdapterFactory = callAdapterFactory;
            return this;
        }

        public Builder setConverterFactory(e_2.a_2 converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }
    }
}
