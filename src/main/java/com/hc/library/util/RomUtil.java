/*
 * Detects MIUI and Meizu builds and switches status-bar icons between dark and light through
 * vendor-specific members reached by reflection. A static initializer reads the MIUI version name
 * once through android.os.SystemProperties, while isMiui() re-reads the system build.prop on every
 * call. Each setter returns true only when all of its reflective steps succeeded; any exception is
 * logged and reported as false.
 */
package com.hc.library.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public final class RomUtil {
    private static boolean isMiuiV6 = false;
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";

    static {
        Class<?> clz = null;
        try {
            // SystemProperties is reached by reflection; get is static, so the class object passed
            // to invoke as receiver is ignored. If anything throws, the stack trace is printed and
            // isMiuiV6 stays false.
            clz = Class.forName("android.os.SystemProperties");
            String result = (String) clz.getDeclaredMethod("get", String.class).invoke(clz, "ro.miui.ui.version.name");
            // Only an exact "V6" sets the flag; any other name or a null result leaves it false.
            isMiuiV6 = "V6".equals(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RomUtil() {

    }

    /**
     * 设置MIUI 状态栏图标字体颜色
     *
     * @param darkMode 是否使用深色图标
     * @return <code>true</code> 设置成功；<code>false</code> 设置失败
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        // Both checks must pass: the build.prop keys read now and the version name read at class
        // load.
        if (isMiui() && isMiuiV6) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The constant is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is darkModeFlag in both cases, while the first is
                // darkModeFlag for dark mode and 0 for light, so the same bit is switched on or
                // off.
                extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean isMiui() {
        boolean isMIUI = false;
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Any one of the three keys is enough; their values are not checked.
        if (properties.getProperty(MIUI_VERSION_CODE_KEY, null) != null
                || properties.getProperty(MIUI_VERSION_NAME_KEY, null) != null
                || properties.getProperty(MIUI_STORAGE_KEY, null) != null) {
            isMIUI = true;
        }
        return isMIUI;
    }

    public static boolean isMeizu() {
        boolean isMeizu;
        try {
            // A null brand throws inside the try and is reported as not Meizu.
            isMeizu = Build.BRAND.toLowerCase().equals("meizu");
        } catch (Exception e) {
            isMeizu = false;
        }
        return isMeizu;
    }

    /**
     * 设置魅族状态栏图标颜色
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean isDark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both members are looked up on WindowManager.LayoutParams and throw
                // NoSuchFieldException on builds that lack them, which ends in a false result.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon bit is a static field, hence the null receiver; meizuFlags is read
                // from this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit and keeps the others; with flags 0b0100 and bit
                // 0b0001, dark gives 0b0101 and light gives 0b0100.
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes take effect only once written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Log.e("MeiZu", "setStatusBarDarkIcon: failed");
            }
        }

        return result;
    }

}
