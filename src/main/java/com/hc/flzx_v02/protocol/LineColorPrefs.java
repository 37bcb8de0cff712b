/*
 * Stores one color int in the private "line_color" SharedPreferences file under "color" and reads
 * it back.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class LineColorPrefs {

    /**
     * 保存数据的文件名
     */
    public static final String PREFS_NAME = "line_color";
    /**
     * 键
     */
    public static final String KEY_COLOR = "color";

    /**
     * 保存颜色
     */
    public static void saveColor(Context context, int color) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_COLOR, color);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static int getColor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        // Color.RED is returned until a color has been saved.
        return sp.getInt(KEY_COLOR, Color.RED);
    }

}
