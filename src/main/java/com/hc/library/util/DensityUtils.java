/*
 * Converts dp values to pixels using the display density of the context's resources.
 */
package com.hc.library.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 同{@link #dp2px(Context, float)}
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
