/*
 * Keeps width, height and density in static fields that are read without a Context and refreshed
 * by init.
 */
package com.hc.flzx_v02.protocol;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（无需 Context）。init 之前使用系统的显示参数，init 之后使用该界面窗口的参数。
 */
public class ScreenUtil {

    /**
     * System resources need no Context, so these values exist as soon as the class loads.
     */
    private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Overwrites all three fields, so the latest init wins.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Rounded to the nearest pixel, e.g. 80dp at density 2.75 gives 220px.
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds positive results. A negative result is truncated
        // toward zero instead: -1dp at density 2.75 gives -2.
        return (int) (dp * density + 0.5f);
    }
}
