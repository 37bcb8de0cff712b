/*
 * Two names for the same short toast; showToast forwards to show.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示短时间的提示
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        // Toasts need a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
