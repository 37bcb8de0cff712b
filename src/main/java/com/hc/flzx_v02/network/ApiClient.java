/*
 * Builds an OkHttp client, and a Retrofit instance on top of it, from a Builder. The constructor
 * runs configure first, because Retrofit is given the finished client. configure attaches the
 * shared disk cache and the URL-rewriting and logging network interceptors. When the Builder
 * supplies no converter or call adapter, a Gson converter from JsonUtils and an
 * RxCallAdapterFactory on the io scheduler are used. That factory is tied to the Builder's
 * lifecycle when one was set. The create methods are shortcuts that set only the base URL and
 * lifecycle.
 */
package com.hc.flzx_v02.network;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.global.CacheDirectory;
import com.hc.flzx_v02.interceptor.LogInterceptor;
import com.hc.flzx_v02.interceptor.UrlRewriteInterceptor;
import com.hc.flzx_v02.protocol.JsonUtils;
import com.hc.flzx_v02.rx.RxCallAdapterFactory;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.util.StorageUtil;

import io.reactivex.schedulers.Schedulers;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 定义网络请求客户端的配置
 */
public class ApiClient {
    /**
     * 50 MiB; configure passes the same byte count, 52428800, as a literal.
     */
    private static final int CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Static, so one disk cache serves every ApiClient: the first build creates it, and a cache
     * set on a Builder replaces it for this client and later ones.
     */
    private static Cache cache;
    private Retrofit retrofit;
    private OkHttpClient client;
    private Builder builder;
    /**
     * -1 lets toCacheControl choose from the network state; setCacheMode changes only this value,
     * not the Builder's.
     */
    private int cacheMode;

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    private ApiClient(Builder builder) {
        this.builder = builder;
        this.cacheMode = this.builder.cacheMode;
        configure(builder);
        // A Retrofit.Builder supplied through the Builder is changed in place by the calls below.
        Retrofit.Builder retrofitBuilder = builder.retrofitBuilder;
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder();
        }
        retrofitBuilder
                .baseUrl(builder.baseUrl)
                .client(client);
        if (builder.converterFactory == null) {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(JsonUtils.gson()));
        } else {
            retrofitBuilder.addConverterFactory(builder.converterFactory);
        }
        if (builder.callAdapterFactory == null) {
            RxCallAdapterFactory factory = RxCallAdapterFactory.createWithScheduler(Schedulers.io());
            // The reference is weak, so get returns null once the lifecycle object has been
            // collected.
            if (this.builder.listenerRef != null) {
                factory.setLifecycle(this.builder.listenerRef.get());
            }
            retrofitBuilder.addCallAdapterFactory(factory);
        } else {
            retrofitBuilder.addCallAdapterFactory(builder.callAdapterFactory);
        }
        retrofit = retrofitBuilder.build();
    }

    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            int state = AppContextHolder.peekInstance().getNetworkState();
            Request request = chain.request();
            if (state == 0) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            //移除头，卸载Response给我们的头消息，添加我们的自定义头消息
            String cacheControl;
            if (state != 0) {
                cacheControl = request.cacheControl().toString();
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                cacheControl = "public, only-if-cached, max-stale=2419200";
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    /**
     * Resolves the cache mode for a network state. Mode -1 first becomes 1 for state 0, 3 for
     * state 1 and 2 for state 2, and stays -1 for any other state. Then mode 0 forces the network
     * and 1 the cache; 2 uses the network only in state 1, and 3 uses it in every state but 2.
     * Example: mode -1 in state 1 becomes 3, giving FORCE_NETWORK. Unmatched modes return null.
     */
    private CacheControl toCacheControl(int state) {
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
        CacheControl controlCache = null;
        switch (cacheMode) {
            case 0:
                controlCache = CacheControl.FORCE_NETWORK;
                break;
            case 1:
                controlCache = CacheControl.FORCE_CACHE;
                break;
            case 2:
                controlCache = state == 1 ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE;
                break;
            case 3:
                controlCache = state != 2 ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE;
                break;
            default:
                break;
        }
        return controlCache;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Delegates to Retrofit.create for the given interface.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public Builder getBuilder() {
        return builder;
    }

    public static ApiClient create(Context context, LifecycleRegistry listener) {
        // Uses the fixed default base URL.
        return create(context, listener, "http://203.0.113.10:18888");
    }

    public static ApiClient create(Context context, LifecycleRegistry listener, String baseUrl) {
        return new Builder(context)
                .setBaseUrl(baseUrl)
                .setListener(listener)
                .build();
    }

    private void configure(Builder builder) {
        // When the Builder supplies an OkHttpClient.Builder, the cache and interceptors are added
        // to that same object, so reusing it for a second ApiClient adds the interceptors again.
        OkHttpClient.Builder clientBuilder = builder.clientBuilder;
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
        }
        clientBuilder.retryOnConnectionFailure(true);
        if (builder.cache != null)
            cache = builder.cache;
        else if (cache == null)
            cache = new Cache(StorageUtil.getDiskCacheDir(this.builder.context, CacheDirectory.HTTP_CACHE_DIR), 52428800L);
        // The cache directory comes from StorageUtil for the Builder's context.
        clientBuilder.cache(cache);
        // Network interceptors run in the order added, so the log shows rewritten URLs. The cache
        // handles requests before network interceptors see them, so entries stay keyed by the URL
        // before rewriting.
        clientBuilder.addNetworkInterceptor(new UrlRewriteInterceptor());
        clientBuilder.addNetworkInterceptor(new LogInterceptor());
        // This later call overrides the earlier retryOnConnectionFailure(true), so the client does
        // not retry.
        clientBuilder.retryOnConnectionFailure(false);
        client = clientBuilder.build();
    }

    /**
     * 配置Client的class
     */
    public static class Builder {
        /**
         * The ApiClient constructor reads these fields directly; unset ones fall back to the
         * defaults there.
         */
        String baseUrl;
        Context context;
        OkHttpClient.Builder clientBuilder;
        Retrofit.Builder retrofitBuilder;
        CallAdapter.Factory callAdapterFactory;
        Converter.Factory converterFactory;
        WeakReference<LifecycleRegistry> listenerRef;
        /**
         * -1 leaves the choice to toCacheControl.
         */
        int cacheMode = -1;
        Cache cache;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }


        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setListener(LifecycleRegistry listener) {
            // Held weakly, so the client does not keep the lifecycle object alive.
            listenerRef = new WeakReference<>(listener);
            return this;
        }

        public Builder setClientBuilder(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
            return this;
        }

        public Builder setRetrofitBuilder(Retrofit.Builder retrofitBuilder) {
            this.retrofitBuilder = retrofitBuilder;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
            this.callAdapterFactory = callAdapterFactory;
            return this;
        }

        public Builder setConverterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        /**
         * Each call builds a new ApiClient, running configure and the Retrofit set-up again.
         */
        public ApiClient build() {
            return new ApiClient(this);
        }
    }
}
