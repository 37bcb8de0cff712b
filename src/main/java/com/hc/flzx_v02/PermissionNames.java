/*
 * Holds two custom permission names under the app package, one for the file provider and one for
 * push messages.
 */
package com.hc.flzx_v02;

public final class PermissionNames {
    public static final class ProviderPermissions {
        public static final String FILE_PROVIDER = "com.hc.flzx_v02.permission.FILE_PROVIDER";
        public static final String JPUSH_MESSAGE = "com.hc.flzx_v02.permission.JPUSH_MESSAGE";
    }
}
