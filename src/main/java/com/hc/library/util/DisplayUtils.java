package com.hc.library.util;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 越界滚动的距离（系统的越界甩动距离），至少为1
     */
    public static int getOverScrollRange(Context context) {
        return Math.max(1, ViewConfiguration.get(context).getScaledOverflingDistance());
    }
}
