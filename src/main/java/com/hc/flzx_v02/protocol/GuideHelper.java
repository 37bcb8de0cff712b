/*
 * Keeps one boolean in the "guide" preferences file. isFirstLaunch reads it with a default of
 * true, and setFirstLaunch writes it.
 */
package com.hc.flzx_v02.protocol;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 记录是否首次启动（是否需要播放引导视频）
 */
public class GuideHelper {

    public static final String PREFS_NAME = "guide";
    public static final String KEY_FIRST_LAUNCH = "first_launch";

    /**
     * True until setFirstLaunch(activity, false) has been saved.
     */
    public static boolean isFirstLaunch(Activity activity) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, 0);
        return sp.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Activity activity, boolean firstLaunch) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, 0);
        // apply writes to disk in the background, but the next isFirstLaunch already sees the new
        // value in memory.
        sp.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }
}
