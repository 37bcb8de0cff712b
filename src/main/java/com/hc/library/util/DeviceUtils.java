/*
 * Device helpers, holding a screen-on check that picks the power API by platform level.
 */
package com.hc.library.util;

import android.os.Build;
import android.os.PowerManager;

/**
 * 设备工具
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 电源相关
     */
    public static class PowerUtils {

        private PowerUtils() {
        }

        /**
         * 屏幕是否亮着（可交互）
         */
        public static boolean isScreenOn(PowerManager powerManager) {
            // isInteractive exists from API 20 (KITKAT_WATCH); older releases only have
            // isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                return powerManager.isInteractive();
            }
            return powerManager.isScreenOn();
        }
    }
}
