package com.hc.library.util;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 与视图相关的显示工具
 */
public class DisplayUtils2 {

    private DisplayUtils2() {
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
        ViewCompat.setBackground(view, background);
    }
}
