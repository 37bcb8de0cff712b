/*
 * Keeps the app icon's unread badge in step with a count stored in CacheManager under
 * "redDotCount". Both setting and incrementing try ShortcutBadger first and then fall back to a
 * manufacturer-specific helper. The cached count is written even when neither can show a badge.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.os.Build;

import com.hc.flzx_v02.cache.CacheManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtils {
    private static final String KEY_RED_DOT_COUNT = "redDotCount";


    //小红点
    public static void setBadgeCount(Context context, int count) {
        // When ShortcutBadger reports no support, the manufacturer check short-circuits. The
        // helper's queryBadgeSupport is therefore called only on other devices, and its first
        // element must be a Boolean.
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            ShortcutBadger.applyCount(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                || (Boolean) XiaomiBadgeHelper.queryBadgeSupport(context)[0]) {
            XiaomiBadgeHelper.setBadgeCount(context, count);
        }

        CacheManager.get(context).put(KEY_RED_DOT_COUNT, count);

    }

    public static void incrementBadgeCount(Context context) {
        int current;
        // 查询当前红点数
        if (CacheManager.get(context).getAsObject(KEY_RED_DOT_COUNT) == null) {
            current = 0;
        } else {
            // A missing cached value counts as 0, so the first increment shows 1.
            current = ((Integer) CacheManager.get(context).getAsObject(KEY_RED_DOT_COUNT));
        }
        // 添加一条未读消息，加1
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            ShortcutBadger.applyCount(context, current + 1);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                || (Boolean) XiaomiBadgeHelper.queryBadgeSupport(context)[0]) {
            XiaomiBadgeHelper.setBadgeCount(context, current + 1);
        }

        CacheManager.get(context).put(KEY_RED_DOT_COUNT, current + 1);

    }


}
