/*
 * Static helpers that read screen size, orientation and scroll distance from the resources or
 * ViewConfiguration of a context or view, plus a background setter through ViewCompat.
 */
package com.hc.library.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 屏幕尺寸、方向与视图显示工具
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes come from the resource display metrics, so they follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 越界滚动的距离（系统的越界甩动距离），至少为1
     */
    public static int getOverScrollRange(Context context) {
        // Clamped to at least 1, so a device that reports a zero overfling distance still yields a
        // nonzero range.
        return Math.max(1, ViewConfiguration.get(context).getScaledOverflingDistance());
    }

    /**
     * 视图所在屏幕的宽高（像素）
     */
    public static Point getDisplaySize(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 设置背景，兼容各版本
     */
    public static void setBackground(View view, Drawable background) {
        // ViewCompat picks setBackground or the older setBackgroundDrawable according to the API
        // level.
        ViewCompat.setBackground(view, background);
    }

    /**
     * 当前屏幕方向，取值同{@link android.content.res.Configuration#orientation}
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
