/*
 * Forwards tagged messages to android.util.Log at debug, info or error level; log writes at info,
 * and error is another name for the two-argument e.
 */
package com.hc.library.util;

import android.util.Log;

/**
 * 日志工具，消息为null时按"null"输出
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
