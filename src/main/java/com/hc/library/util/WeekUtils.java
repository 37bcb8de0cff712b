/*
 * Day-of-week helper: getWeek gives Calendar's 1-based value, so a name is WEEK_NAMES[getWeek(c) -
 * 1]; e.g. Calendar.SUNDAY is 1 and maps to index 0.
 */
package com.hc.library.util;

import java.util.Calendar;

/**
 * 星期工具。星期值同{@link Calendar#DAY_OF_WEEK}（1为星期日），名称数组按“星期值-1”取
 */
public class WeekUtils {

    public static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static final String[] WEEK_NAMES_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private WeekUtils() {
    }

    public static int getWeek(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
