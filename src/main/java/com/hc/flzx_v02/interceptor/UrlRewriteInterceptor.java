/*
 * Rewrites each outgoing request URL into a path-only form. The path is decoded, and the
 * lowercased HTTP method is appended as a segment. The query parameter values, without their
 * names, follow after a "/,/" marker, and the whole tail passes through UrlBuilder.encode.
 * intercept records the before-and-after pair in RequestUrlMap.INSTANCE so other code can look up
 * the URL actually sent, and forces a Connection: close header. rewriteUrl does the work:
 * findPathStart splits off scheme and host, splitQuery reduces the query, and decode undoes
 * percent-encoding.
 */
package com.hc.flzx_v02.interceptor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.hc.flzx_v02.network.RequestUrlMap;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.library.util.ListUtils;
import com.hc.library.util.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;

public class UrlRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The URL string is read before rewriting because it is the key stored in RequestUrlMap.
        String urlString = request.url().toString();
        HttpUrl url = rewriteUrl(request);
        //将url替换了的情况记住
        RequestUrlMap.INSTANCE.put(urlString, url.toString());
        // Removing before adding leaves exactly one Connection header, asking the server to close
        // the connection after each response.
        Request newRequest = request.newBuilder()
                .url(url)
                .removeHeader("Connection")
                .addHeader("Connection", "close")
                .build();
        return chain.proceed(newRequest);
    }

    private HttpUrl rewriteUrl(Request request) {
        String url = request.url().toString();
        String encodeUrl = url;

        String prefixUrl = null;
        StringBuilder prefix = null;
        int prefixLength = findPathStart(encodeUrl);
        if (prefixLength != -1) {
            prefixUrl = encodeUrl.substring(0, prefixLength);
            prefix = new StringBuilder(encodeUrl.substring(prefixLength));
        }
        if (prefix != null) {
            String methodName = request.method().toLowerCase();
            int queryIndex = prefix.indexOf("?");
            if (queryIndex == -1) {
                prefix = new StringBuilder(decode(prefix.toString()));
                if (prefix.length() > 0 && prefix.charAt(prefix.length() - 1) != '/') {
                    prefix.append("/");
                }
                // With no query the method name is written twice, so a GET to "a/b" becomes
                // "a/b/get/,/get"; an empty path gives "get/,/get".
                prefix.append(methodName).append("/,/").append(methodName);
            } else {
                String params = prefix.substring(queryIndex);
                prefix = new StringBuilder(decode(prefix.substring(0, queryIndex)));
                String[] paramArr = splitQuery(params);
                if (prefix.length() > 0 && prefix.charAt(prefix.length() - 1) != '/') {
                    prefix.append("/");
                }
                prefix.append(methodName);
                if (!ListUtils.isEmpty(paramArr)) {
                    prefix.append("/,/");
                    for (int i = 0; i < paramArr.length; i++) {
                        if (i != 0) {
                            prefix.append(",");
                        }
                        prefix.append(paramArr[i]);
                    }
                }
            }
            LogUtils.debug("TAG", prefixUrl + prefix.toString());
            encodeUrl = prefixUrl + UrlBuilder.encode(prefix.toString());
            System.out.println(encodeUrl);
        }
        if (encodeUrl == null) {
            throw new IllegalArgumentException("url格式错误");
        }
        return HttpUrl.parse(encodeUrl);
    }

    /**
     * 去掉参数名，只保留参数值
     */
    private String[] splitQuery(String query) {
        // Each piece keeps the text after its first "=", decoded; a piece with no "=" keeps its
        // whole text. The leading "?" on the first piece falls away with the name, so "?x=1&y=2"
        // becomes ["1", "2"].
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            params[i] = decode(param.substring(param.indexOf("=") + 1));
        }
        return params;
    }

    private String decode(String value) {
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (Exception ignore) {
            // If decoding fails, the raw text is used as is.
            return value;
        }
    }

    private int findPathStart(String url) {
        int prefixIndex = url.indexOf("://");
        String protocolUseLess = null;
        if (prefixIndex != -1) {
            protocolUseLess = url.substring(prefixIndex + 3);
        } else {
            protocolUseLess = url;
        }
        return prefixIndex + protocolUseLess.indexOf("/") + 3 + 1;
    }

}
