/*
 * Build constants: package name, debug build type, empty channel, version code 1 and name 1.1.3,
 * with debugging on.
 */
package com.hc.flzx_v02;

public final class AppConfig {
    public static final String packageName = "com.hc.flzx_v02";
    public static final String buildType = "debug";
    public static final String channel = "";
    public static final int versionCode = 1;
    public static final String versionName = "1.1.3";
    public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
