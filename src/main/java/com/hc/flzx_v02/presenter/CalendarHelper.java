/*
 * Holds one Calendar in the device's default time zone, set from a millisecond timestamp and moved
 * forward a day at a time, then read back as month, day of month, hour and a Chinese weekday
 * label.
 */
package com.hc.flzx_v02.presenter;

import java.util.Calendar;

public class CalendarHelper {
  private Calendar calendar;
  /**
   * 86,400,000 ms, which fits in an int. nextDay adds exactly this many milliseconds rather than
   * one calendar day, so the hour of day can shift where the zone's offset changes.
   */
  private int oneDayMillis = 24 * 60 * 60 * 1000;

  public CalendarHelper() {
    calendar = Calendar.getInstance();
  }

  /**
   * 设置当前时间
   *
   * @param time 时间戳，单位：毫秒
   */
  public void setTime(long time) {
    // -1 means the current time, so setTime(-1) is the same as
    // setTime(System.currentTimeMillis()).
    if (time == -1) {
      time = System.currentTimeMillis();
    }
    calendar.setTimeInMillis(time);
  }

  /**
   * 推移到明天
   */
  public void nextDay() {
    calendar.setTimeInMillis(calendar.getTimeInMillis() + oneDayMillis);
  }

  /**
   * 获取当前日期对应的星期
   */
  public String getWeekdayName() {
    return toChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK));
  }

  /**
   * 获取当时当刻的小时
   */
  public int getHour() {
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * 获取当前月份
   */
  public int getMonth() {
    // Calendar.MONTH counts from 0, so January comes back as 0 + 1 = 1.
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * 获取月的天
   */
  public int getDayOfMonth() {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Maps DAY_OF_WEEK 1 (Sunday) through 7 (Saturday). The label starts as Sunday's, so case 1 and
   * any value outside 1–7 both return 周日.
   */
  private String toChineseWeekday(int datValue) {
    String chineseWeekday = "周日";
    switch (datValue) {
      case 1:
        break;
      case 2:
        chineseWeekday = "周一";
        break;
      case 3:
        chineseWeekday = "周二";
        break;
      case 4:
        chineseWeekday = "周三";
        break;
      case 5:
        chineseWeekday = "周四";
        break;
      case 6:
        chineseWeekday = "周五";
        break;
      case 7:
        chineseWeekday = "周六";
        break;
    }
    return chineseWeekday;
  }

}
