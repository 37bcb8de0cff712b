/*
 * String tags naming kinds of content; the values mix lowercase, snake case and camel case, so
 * callers should compare against these constants rather than retyped literals.
 */
package com.hc.flzx_v02.f;

/**
 * 该类定义了请求标签常量
 */

public class ContentTypes {
  public static final String NEWS = "news";
  public static final String DAILY_WEATHER = "daily_weather";
  public static final String RISK_WARNING = "fengxiantixing";
  public static final String ZHONGHAIYOU = "zhonghaiyou";
  public static final String RADAR = "radar";
  /**
   * The only mixed-case value; String.equals is case-sensitive, so a lowercase tag would not match
   * it.
   */
  public static final String WARM_REMINDER = "WarmReminder";
  public static final String FUTURE_DOCUMENT = "futurndocument";
  public static final String WEATHER_REPORT = "weatherreport";
  public static final String WEATHER_EXPRESS = "weatherexpress";
  public static final String DAY_DOCUMENT = "daydocument";
}
