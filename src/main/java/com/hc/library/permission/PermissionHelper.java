/*
 * Static helpers for runtime permissions. hasPermissions checks grant state, requestPermissions
 * asks the system (optionally after a rationale dialog), and dispatchResult splits the arrays an
 * activity receives into granted and denied lists for callbacks. System results arrive in the
 * activity's onRequestPermissionsResult, from which handleResult can be called. Only the rationale
 * dialog's cancel button calls a callback directly, and only when the activity implements
 * PermissionCallback.
 */
package com.hc.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限帮助类：检查、请求权限，并把请求结果分发给回调。
 */
public class PermissionHelper {

    /**
     * A private constructor, so the class holds only static helpers.
     */
    private PermissionHelper() {
    }

    /**
     * 权限请求结果回调
     */
    public interface PermissionCallback {
        /**
         * 已授予的权限
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * 被拒绝的权限
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * 是否已拥有全部权限；6.0以下安装时即授予，总是返回true
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // Below Android 6.0 (M), permissions are granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first permission not granted; an empty list returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限。context须是Activity，结果回到其onRequestPermissionsResult。
     * 用户曾拒绝过且rationale不为空时，先弹框说明，确认后再请求；取消则按拒绝回调。
     */
    public static void requestPermissions(@NonNull Context context, String rationale, final int requestCode, @NonNull final String... perms) {
        if (!(context instanceof Activity)) {
            // A non-Activity context requests nothing and calls no callback.
            return;
        }
        final Activity activity = (Activity) context;
        // The dialog appears only when the rationale is non-empty and at least one permission
        // should show a rationale; otherwise the request goes straight to the system.
        if (!TextUtils.isEmpty(rationale) && shouldShowRationale(activity, perms)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On cancel, every requested permission is reported as denied, but
                            // only if the activity implements PermissionCallback; otherwise
                            // nothing is reported.
                            if (activity instanceof PermissionCallback) {
                                List<String> denied = new ArrayList<>();
                                for (String perm : perms) {
                                    denied.add(perm);
                                }
                                ((PermissionCallback) activity).onPermissionsDenied(requestCode, denied);
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * 处理Activity的权限请求结果
     */
    public static void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallback callback) {
        dispatchResult(requestCode, permissions, grantResults, callback);
    }

    /**
     * 把请求结果分成已授予和被拒绝两组，分发给每个回调；空的一组不回调
     */
    public static void dispatchResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallback... callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array; for example, with 3 permissions and 2 results the third
        // permission is ignored, and empty arrays dispatch nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Any result other than PERMISSION_GRANTED counts as denied.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Every callback gets the same two lists, granted before denied; null callbacks are
        // skipped.
        for (PermissionCallback callback : callbacks) {
            if (callback == null) {
                continue;
            }
            if (!granted.isEmpty()) {
                callback.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    private static boolean shouldShowRationale(Activity activity, String... perms) {
        for (String perm : perms) {
            // Returns true as soon as any one permission needs a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
