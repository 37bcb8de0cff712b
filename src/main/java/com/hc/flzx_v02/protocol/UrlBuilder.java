/*
 * build forwards to encode, which splits the path at every '/' and ',' and URL-encodes each piece
 * between them with encodePart.
 */
package com.hc.flzx_v02.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 构造服务器接口的路径。服务器的路径形式为 {@code <接口路径>/<请求方法>/,/<参数值1>,<参数值2>...}，
 * 例如 {@code user/login/user/post/,/13800000000,e10adc3949ba59abbe56e057f20f883e}。
 * '/' 和 ',' 是分隔符，保持原样；其余部分按 UTF-8 进行 URL 编码（空格为 %20）。
 */
public class UrlBuilder {

    /**
     * @param path 已按上述形式写好的路径，如 {@code "feedback/file/user/post/,/"}
     * @return 编码后的路径，可直接接在服务器根地址后面
     */
    public static String build(String path) {
        return encode(path);
    }

    public static String encode(String path) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        // The loop runs one index past the end, so the piece after the last separator is encoded
        // too. For example, "a b/,/x" gives the pieces "a b", "", "" and "x" and the result
        // "a%20b/,/x".
        for (int i = 0; i <= path.length(); i++) {
            if (i == path.length() || path.charAt(i) == '/' || path.charAt(i) == ',') {
                builder.append(encodePart(path.substring(start, i)));
                // At the end index there is no separator to copy.
                if (i < path.length()) {
                    builder.append(path.charAt(i));
                }
                start = i + 1;
            }
        }
        return builder.toString();
    }

    private static String encodePart(String part) {
        try {
            // URLEncoder uses form encoding, which turns spaces into '+'. Replacing them gives
            // %20, and a literal '+' is already encoded as %2B, so it is not affected.
            return URLEncoder.encode(part, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是可用
            throw new IllegalStateException(e);
        }
    }
}
