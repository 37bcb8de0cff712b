/*
 * Opens this app's system settings page and declares the listener and requester types used around
 * permission requests.
 */
package com.hc.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hc.library.permission.PermissionHelper;

/**
 * 权限工具：打开应用设置页，以及权限请求的监听与请求者。
 */
public class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * 打开本应用的系统设置页，用户可在其中手动授予权限
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings action expects a package URI naming the app, so the package name is the
        // scheme-specific part and there is no fragment.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 权限请求结果监听
     */
    public interface PermissionListener extends PermissionHelper.PermissionCallback {
    }

    /**
     * 权限请求者：再次请求给定的权限
     */
    public interface PermissionRequester {
        void request(String[] permissions);
    }
}
