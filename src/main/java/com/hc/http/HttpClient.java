/*
 * Wraps an OkHttpClient and a Gson instance so that a request can be answered from a cache lookup,
 * from the network, or from one after the other, as chosen by a CacheMode value. HttpClientBuilder
 * gathers the cache size and directory, interceptors, timeout and gzip switch, and the private
 * constructor turns them into the client. requestByMode routes a BaseCallback through executeSync,
 * a cache lookup on the calling thread, and enqueueRequest, an asynchronous OkHttp call.
 * requestAsync adds JSON parsing and Processor.wrap on top and hands every lifecycle event to a
 * Handler. executeAs offers the same modes synchronously, and uploadFile streams a file while
 * reporting progress.
 */
package com.hc.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.CacheLookup;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * okhttp以及 gson 封装</br>
 *
 * 默认post body对象为 {@link MultipartBody}</br>
 *
 */
public final class HttpClient {

    /**
     * Bundle key under which sendFailure stores the exception for CallbackHandler to read back.
     */
    private static final String KEY_FAILURE_EXCEPTION = "failure_exception";
    /**
     * Message codes posted by requestAsync and dispatched by CallbackHandler.handleMessage; each
     * maps to one TypedCallback method.
     */
    private static final int MSG_START = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_FINISH = 3;
    /**
     * Replaced wholesale by setCacheEnabled, because an OkHttpClient cannot be changed after it is
     * built. A reference obtained earlier from getClient() keeps the old configuration.
     */
    private OkHttpClient client = null;
    private Gson gson;

    /**
     * Type of the bodies built by buildMultipartBody: multipart/form-data.
     */
    private MediaType defaultMediaType = MultipartBody.FORM;
    /**
     * One shared instance, so setCacheEnabled can find it in the interceptor list and remove it
     * again.
     */
    private GzipInterceptor cacheInterceptor = new GzipInterceptor();

    private HttpClient() {

    }

    /**
     * use {@link HttpClientBuilder} to build an {@link HttpClient}
     *
     * @param maxCacheSize       cache大小
     * @param cacheDir           cache地址
     * @param networkInterceptor 指定networkInterceptor
     * @param interceptor        指定interceptor
     * @param integrated         是否启用 {@link GzipInterceptor}
     * @param timeoutMillis      默认访问延时
     */
    private HttpClient(Context context, int maxCacheSize, File cacheDir,
                       Collection<Interceptor> networkInterceptor, Collection<Interceptor> interceptor,
                       boolean integrated, long timeoutMillis, boolean offlineCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        gson = new Gson();
        // Without a cacheDir the cache goes under the Context's cache directory, so context may be
        // null only when cacheDir is set.
        if (cacheDir != null) {
            builder.cache(new Cache(cacheDir, maxCacheSize));
        } else {
            builder.cache(new Cache(context.getCacheDir(), maxCacheSize));
        }
        // Added before any caller interceptor, so OkHttp runs it first among application
        // interceptors, and the caller's interceptors see the already gzipped request.
        if (integrated) {
            if (!builder.interceptors().contains(cacheInterceptor))
                builder.addInterceptor(cacheInterceptor);
        }

        // A null or empty collection leaves OkHttp's list untouched; otherwise every element is
        // appended in iteration order.
        if (networkInterceptor != null && !networkInterceptor.isEmpty()) {
            builder.networkInterceptors().addAll(networkInterceptor);
        }
        if (interceptor != null && !interceptor.isEmpty()) {
            builder.interceptors().addAll(interceptor);
        }
        // Only the connect timeout comes from timeoutMillis; read and write timeouts stay at
        // OkHttp's defaults.
        builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Shortcut for a builder with none of its defaults changed.
     */
    public static HttpClient create(Context context) {
        return new HttpClientBuilder(context).build();
    }

    /**
     * Each map entry becomes one form-data part named by its key, in the map's iteration order.
     * With null or empty params no part is added, and OkHttp's MultipartBody.Builder refuses to
     * build a body that has no parts.
     */
    public RequestBody buildMultipartBody(Map<String, String> params) {
        MultipartBody.Builder bb = new MultipartBody.Builder();
        bb.setType(defaultMediaType);
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                bb.addFormDataPart(key, params.get(key));
            }
        }

        return bb.build();
    }

    /**
     * build form
     */
    public RequestBody buildFormBody(Map<String, String> params, String urlName, String urlValue) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                b.add(key, params.get(key));
            }
        }
        // Ordinary params are encoded by OkHttp. This pair is added as already percent-encoded,
        // and only when both name and value are non-empty.
        if (!TextUtils.isEmpty(urlName) && !TextUtils.isEmpty(urlValue)) {
            b.addEncoded(urlName, urlValue);
        }

        return b.build();
    }

    /**
     * Default request body: the multipart form from buildMultipartBody.
     */
    public RequestBody buildBody(Map<String, String> params) {

        return buildMultipartBody(params);
    }

    /**
     * Answers from the cache lookup on the calling thread without creating an OkHttp Call, so the
     * Call handed to cb is always null. The lookup runs even when cb is null. An IOException
     * thrown by cb.onResponse is passed to cb.onFailure, and onFinish follows either way.
     */
    private void executeSync(final Request request, final BaseCallback cb) {
        Response response = executeCall(request);
        if (cb != null) {
            cb.onStart();
            try {
                cb.onResponse(null, response);
            } catch (IOException e) {
                e.printStackTrace();
                cb.onFailure(null, e);
            }
            cb.onFinish();
        }

    }

    /**
     * Sends the request only when cb is non-null; with a null cb no call is made at all. onStart
     * runs on the calling thread before enqueuing. onFailure or onResponse, each followed by
     * onFinish, run on OkHttp's dispatcher thread.
     */
    private void enqueueRequest(final Request request, final BaseCallback cb) {
        if (cb != null) {
            cb.onStart();
            final BaseCallback bb = cb;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    bb.onFailure(call, e);
                    bb.onFinish();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    bb.onResponse(call, response);
                    bb.onFinish();
                }
            });
        }
    }

    /**
     * @param <T>      the class of the data T after gson.json(,T)
     */
    public <T> void requestAsync(final Request request, @CacheMode int cacheMode, final TypedCallback<T> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        // The target type comes from the callback's generic type argument, so callback must be a
        // subclass with a concrete type argument, as TypedCallback.getType requires.
        final Type type = callback.getType();

        // Handler's no-arg constructor binds to the calling thread's Looper. requestAsync must
        // therefore be called from a thread that has one, and every TypedCallback method then runs
        // on that thread in the order the messages were sent.
        final CallbackHandler<T> handler = new CallbackHandler<>(this,callback, type);

        requestByMode(request, cacheMode, new BaseCallback() {
            @Override
            public void onStart() {
                // Every event, onStart included, goes through the handler, so the TypedCallback
                // sees all of them on one thread, whichever thread the dispatch code calls from.
                handler.obtainMessage(MSG_START).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response != null) {
                    Message msg = handler.obtainMessage(MSG_SUCCESS);

                    // The body is read fully into a string, which also closes it. parseBody may
                    // rewrite the text, and a null from parseBody falls back to the raw text.
                    String str = response.body().string();
                    String result = callback.parseBody(str);
                    if (result == null)
                        result = str;
                    Object data;
                    // String targets skip Gson. Otherwise a JsonParseException becomes a failure
                    // message and no success message is sent; the surrounding dispatch still
                    // delivers onFinish afterwards.
                    if (type == String.class) {
                        data = result;
                    } else {
                        try {
                            data = gson.fromJson(result, type);
                        } catch (JsonParseException e) {
                            sendFailure(call, e);
                            return;
                        }
                    }
                    // A parsed List is processed element by element and updated in place rather
                    // than passed to Processor.wrap as a whole. For example, a list of three beans
                    // has each bean run through AnnotatedBeanProcessor. Null data skips processing
                    // and reaches onSuccess as null.
                    if (data != null) {
                        if (data instanceof List) {
                            List tmp=(List) data;
                            for(int i=0;i<tmp.size();++i)
                            {
                                tmp.set(i,Processor.wrap(tmp.get(i)).process());
                            }
                        }else
                        {
                            data=Processor.wrap(data).process();
                        }
                    }
                    // The Call and the data travel together in msg.obj; CallbackHandler unpacks
                    // them in this order.
                    Object[] rst = new Object[]{call, data};
                    msg.obj = rst;
                    msg.sendToTarget();
                } else {
                    // A null response is reported as a failure carrying a NullPointerException
                    // instead of being thrown.
                    sendFailure(call, new NullPointerException("Response=NUlL"));
                }
            }

            @Override
            public void onFinish() {
                handler.obtainMessage(MSG_FINISH).sendToTarget();
            }

            // The exception travels in the message's Bundle as a Serializable, which every
            // Throwable is. msg.obj carries the Call, which is null on cache paths.
            private void sendFailure(Call call, Exception e) {
                Message msg = handler.obtainMessage(MSG_FAILURE, call);
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_FAILURE_EXCEPTION, e);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        });
    }

    /**
     * Chooses the order of cache lookup and network call from cacheMode. NET_ONLY enqueues a
     * network call, and CACHE_ONLY answers only from the cache lookup. Any value outside the four
     * handled modes, UNSET included, does nothing and never calls back.
     */
    public void requestByMode(final Request request, @CacheMode int cacheMode, final BaseCallback callback) {
        switch (cacheMode) {
            case CacheMode.NET_ONLY:
                enqueueRequest(request, callback);
                break;
            case CacheMode.CACHE_ONLY:
                executeSync(request, callback);
                break;
            // NET_THEN_CACHE tries the cache lookup first, synchronously. It falls back to a
            // network call when the looked-up response is null or its status is not 200, or when
            // callback.onResponse throws an IOException.
            case CacheMode.NET_THEN_CACHE:
                BaseCallback net = new BaseCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {// 出错则访问网络
                        enqueueRequest(request, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null || response.code() != 200) {// 结果非正常
                            enqueueRequest(request, callback);
                        } else {
                            // For a usable cached response, callback gets the full onStart,
                            // onResponse, onFinish sequence here, with a null Call.
                            if (callback != null) {
                                callback.onStart();
                                callback.onResponse(call, response);
                                callback.onFinish();
                            }
                        }
                    }

                };

                executeSync(request, net);

                break;
            // CACHE_THEN_NET starts with a network call and falls back to the cache lookup on
            // failure or on a status other than 200. onStart is sent here, up front, because the
            // wrapper's own onStart, called by enqueueRequest, is BaseCallback's empty one.
            case CacheMode.CACHE_THEN_NET:
                if (callback != null) {
                    callback.onStart();
                }
                BaseCallback cache = new BaseCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {//非正常
                        executeSync(request, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200) {
                            if (callback != null) {
                                callback.onResponse(call, response);
                                callback.onFinish();
                            }
                        } else {// 非正常
                            // The non-200 network response is closed before falling back, which
                            // releases its connection.
                            response.close();
                            executeSync(request, callback);
                        }
                    }
                };

                // The wrapper's onFinish is BaseCallback's empty one. callback.onFinish comes from
                // the wrapper on success, or from executeSync on fallback.
                enqueueRequest(request, cache);

                break;
            default:
                break;
        }
    }

    /**
     * Blocking, typed counterpart of requestByMode that decodes a 200 body with Gson into clazz.
     * NET_THEN_CACHE tries the cache lookup first and the network only if that gives null;
     * CACHE_THEN_NET does the reverse. An IOException ends the attempt and leaves null, so in
     * CACHE_THEN_NET a network IOException skips the cache lookup. Unhandled modes also return
     * null, while Gson's runtime exceptions propagate.
     */
    public <T> T executeAs(Request request, @CacheMode int cacheMode, final Class<T> clazz) {
        T t = null;
        switch (cacheMode) {
            case CacheMode.NET_ONLY:
                try {
                    t = executeNetworkAs(request, clazz);
                } catch (IOException e) {
                }
                break;
            case CacheMode.CACHE_ONLY:
                try {
                    t = executeAsType(request, clazz);
                } catch (IOException e) {
                }
                break;
            case CacheMode.NET_THEN_CACHE:
                try {
                    t = executeAsType(request, clazz);
                    if (t == null) {
                        t = executeNetworkAs(request, clazz);
                    }
                } catch (IOException e) {
                }
                break;
            case CacheMode.CACHE_THEN_NET:
                try {
                    t = executeNetworkAs(request, clazz);
                    if (t == null) {
                        t = executeAsType(request, clazz);
                    }
                } catch (IOException e) {
                }
                break;
            default:
                break;
        }
        return t;
    }

    /**
     * 同步执行，阻塞，返回 {@link Response}
     */
    private Response executeRequest(Request request) {

        return executeCall(request);
    }

    private Response executeNetwork(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Decodes the looked-up response into clazz only when it is non-null and has status 200;
     * anything else gives null.
     */
    private <T> T executeAsType(Request request, Class<T> clazz) throws IOException {
        Response response = executeCall(request);
        T t = null;
        if (response != null && response.code() == 200) {
            Reader reader = response.body().charStream();
            t = gson.fromJson(reader, clazz);
        }

        return t;
    }

    private <T> T executeNetworkAs(Request request, Class<T> clazz) throws IOException {

        // Blocks the calling thread until the network answers. The finally closes the response
        // even when Gson throws.
        Response response = client.newCall(request).execute();
        T t = null;
        try {
            if (response != null && response.code() == 200) {
                Reader reader = response.body().charStream();
                t = gson.fromJson(reader, clazz);
            }
        } finally {
            response.close();
        }

        return t;

    }

    /**
     * All cache-path reads go through here, passing the client's current cache and the request to
     * CacheLookup.get.
     */
    private Response executeCall(Request request) {

        return CacheLookup.get(client.cache(), request);
    }

    /**
     * @return {@link Call} which {@link Call#enqueue(Callback)} have been
     * called.
     */
    public Call uploadFile(String url, File file, Headers headers, ProgressListener progressListener) {
        // The file is the only part and is sent with the caller's part headers; the outer
        // multipart type is left at OkHttp's builder default. progressListener doubles as the
        // OkHttp Callback, so it receives the response as well as progress. The returned Call lets
        // the caller cancel.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addPart(headers, createProgressBody(MultipartBody.FORM, file, progressListener));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(progressListener);
        return call;
    }

    /**
     * Streams the file in chunks of at most 2 * 1024 = 2048 bytes and reports the total length and
     * the bytes still to send. Any exception while reading or writing is rethrown as an
     * IOException, and the file source is closed in every case.
     */
    public RequestBody createProgressBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long read = 0, remain;
                    long length = contentLength();
                    remain = length;
                    // remain starts at file.length() and drops by each chunk read. For a 5000-byte
                    // file read in full chunks it goes 2952, 904, 0 before read returns -1.
                    while ((read = source.read(buffer, 2 * 1024)) != -1) {
                        sink.write(buffer, read);
                        if (listener != null) {
                            listener.onProgress(contentLength(), remain -= read);
                        }
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    /**
     * 控制cacheInterceptor
     */
    public void setCacheEnabled(boolean enable) {
        // Toggles the gzip interceptor by building a new client from the current one. newBuilder
        // shares the cache, connection pool and dispatcher, and calls already made by the previous
        // client are unaffected. Nothing happens when the interceptor is already in the wanted
        // state.
        if (enable) {
            if (!client.interceptors().contains(cacheInterceptor))
                client = client.newBuilder().addInterceptor(cacheInterceptor).build();
        } else {
            if (client.interceptors().contains(cacheInterceptor)) {
                OkHttpClient.Builder builder = client.newBuilder();
                builder.interceptors().remove(cacheInterceptor);
                client = builder.build();
            }
        }
    }

    /**
     * Deletes every entry in the client's cache; an IOException is only printed.
     */
    public void cancelAll() {
        try {
            client.cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Looper of the thread that created it and turns each message code into the
     * matching TypedCallback call.
     */
    private static class CallbackHandler<T> extends Handler {

        TypedCallback<T> callback;
        Type type;
        HttpClient client;

        CallbackHandler(HttpClient client, TypedCallback<T> callback, Type type) {
            this.client=client;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    callback.onStart();
                    break;
                case MSG_SUCCESS:
                    Object[] results = (Object[]) msg.obj;
                    Call call = (Call) results[0];
                    // Unchecked cast. The data was produced by Gson for callback.getType(), or is
                    // the string itself when that type is String.
                    T t = (T) results[1];
                    // An IOException or JsonSyntaxException thrown from onSuccess is printed and
                    // dropped, so the separate MSG_FINISH message still reaches onFinish.
                    try {

                        callback.onSuccess(call, t);
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FAILURE:
                    Call ff = (Call) msg.obj;
                    Exception exception = (Exception) msg.getData().getSerializable(KEY_FAILURE_EXCEPTION);
                    callback.onFailure(ff, exception);
                    break;
                case MSG_FINISH:
                    callback.onFinish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gzips request bodies on their way out, keeping the method and the content type of the
     * original body.
     */
    static class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or that already carry a Content-Encoding header, pass
            // through unchanged, so a body is never compressed twice here.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    // 指定压缩格式
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body())).build();
            return chain.proceed(compressedRequest);
        }

        /**
         * 请求body 压缩
         */
        private RequestBody gzipBody(final RequestBody body) {

            return new RequestBody() {
                @Override
                public MediaType contentType() {

                    return body.contentType();
                }

                @Override
                public long contentLength() {

                    // -1 marks the length as unknown, because the compressed size exists only
                    // after writing; OkHttp then sends the body chunked.
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the receiver would
                    // get a truncated stream.
                    gzipSink.close();
                }
            };

        }
    }

    public static class HttpClientBuilder {

        /**
         * Default cache of 5 * 1024 * 1024 = 5,242,880 bytes; the timeout defaults to 5000 ms and
         * the gzip interceptor defaults to off.
         */
        private int cacheSize = 1024 * 1024 * 5;
        private File cacheDir;
        private Collection<Interceptor> networkInterceptors;
        private List<Interceptor> interceptors;
        private boolean cacheInterceptorEnabled = false;
        private long timeoutMillis = 5000;
        private boolean offlineCache = false;
        /**
         * Read only when no cacheDir is set.
         */
        private Context context;

        private HttpClientBuilder() {
        }

        public HttpClientBuilder(Context context) {
            this.context = context;
        }

        public HttpClient build() {

            return new HttpClient(context, cacheSize, cacheDir, networkInterceptors, interceptors,
                    cacheInterceptorEnabled, timeoutMillis, offlineCache);
        }

        /**
         * 设置缓存大小
         *
         * @param cacheSize 默认5M
         */
        public HttpClientBuilder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * 设置缓存地址
         */
        public HttpClientBuilder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * 设置{@link GzipInterceptor}是否启用
         */
        public HttpClientBuilder setCacheInterceptorEnabled(boolean cacheInterceptorEnabled) {
            this.cacheInterceptorEnabled = cacheInterceptorEnabled;
            return this;
        }

        /**
         * 设置 {@link Interceptor}
         */
        public HttpClientBuilder setInterceptors(Interceptor... interceptors) {
            // Arrays.asList wraps the varargs array, and the client constructor copies its
            // elements into OkHttp's list. Each call replaces the earlier set instead of adding to
            // it.
            this.interceptors = Arrays.asList(interceptors);
            return this;
        }

        /**
         * 设置 network {@link Interceptor}
         */
        public HttpClientBuilder setNetworkInterceptors(Interceptor... networkInterceptors) {
            this.networkInterceptors = Arrays.asList(networkInterceptors);
            return this;
        }

        /**
         * Sets only the connect timeout, in milliseconds.
         */
        public HttpClientBuilder setTimeout(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public HttpClientBuilder setOfflineCache(boolean offlineCache) {
            this.offlineCache = offlineCache;
            return this;
        }

    }

}
