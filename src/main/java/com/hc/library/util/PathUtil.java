/*
 * String helper for path segments.
 */
package com.hc.library.util;

import java.io.File;

/**
 * 路径工具
 */
public class PathUtil {

    private PathUtil() {
    }

    /**
     * 目录名：去掉首尾空白与分隔符，可直接拼在父目录和分隔符之后
     */
    public static String dirName(String name) {
        // Trimming runs once before stripping, so " / a " becomes "/ a" and then " a"; a null name
        // throws NullPointerException, and a name made only of separators becomes empty.
        String result = name.trim();
        while (result.startsWith(File.separator)) {
            result = result.substring(1);
        }
        while (result.endsWith(File.separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
