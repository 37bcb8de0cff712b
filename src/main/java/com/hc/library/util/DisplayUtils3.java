package com.hc.library.util;

import android.content.Context;

/**
 * 屏幕方向工具
 */
public class DisplayUtils3 {

    private DisplayUtils3() {
    }

    /**
     * 当前屏幕方向，取值同{@link android.content.res.Configuration#orientation}
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
