/*
 * Turns a Date into display text: a label from the date_relative array for dates within two days
 * of today, otherwise a weekday name from week_arr, plus an "MM-dd" formatter.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;

import com.hc.flzx_v02.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 获取日期格式
 */
public class DateTextUtils {


    /**
     * 方法描述：获取相对描述（今天、明天、后天）
     *
     * @param context
     * @param date
     * @return
     */
    public static String getRelativeDate(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //日期差
        int diff = (int) Math.round((dayStart(calendar) - dayStart(Calendar.getInstance())) / (24 * 60 * 60 * 1000.0)) + 2;
        if (diff >= 0 && diff < 5) {
            return context.getResources().getStringArray(R.array.date_relative)[diff];
        }
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives the 0 to 6
        // index that week_arr is read with.
        return getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    private static long dayStart(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /**
     * 方法描述：获取日期的周名称
     *
     * @param context
     * @param week
     * @return
     */
    public static String getWeekName(Context context, int week) {
        if (week < 0 || week > 6) {
            throw new IllegalArgumentException("week的范围是大于或等于0与小于7");
        }
        return context.getResources().getStringArray(R.array.week_arr)[week];
    }

    public static String formatMonthDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

}
