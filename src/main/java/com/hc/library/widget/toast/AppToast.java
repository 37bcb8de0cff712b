/*
 * Static pass-through to ToastHelper.makeText for either text or a string resource; it holds no
 * state and adds nothing of its own.
 */
package com.hc.library.widget.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 功能：Toast工具；hands on to ToastHelper.
 */
public class AppToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return ToastHelper.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return ToastHelper.makeText(context, resId, duration);
    }
}
