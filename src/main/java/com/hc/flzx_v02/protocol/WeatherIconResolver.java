package com.hc.flzx_v02.protocol;

import android.content.Context;

import com.hc.flzx_v02.R;

/**
 * 根据天气现象文字（如“晴”“多云”“小雨”）和小时选择天气图标
 */
public class WeatherIconResolver {

    /**
     * Hours from 6 up to (not including) 18 count as day; clear and cloudy skies have a separate
     * night icon. The phenomenon is matched by keyword, most specific first, so "雷阵雨" is
     * thunder and "雨夹雪" is sleet. Unknown or missing text gives the unknown icon, never 0.
     */
    public static int getWeatherIconResId(Context context, int hour, String ph) {
        boolean day = hour >= 6 && hour < 18;
        if (ph == null) {
            return R.mipmap.weather_unknown;
        }
        if (ph.contains("雷")) {
            return R.mipmap.weather_thunder;
        } else if (ph.contains("雨夹雪") || ph.contains("冻雨")) {
            return R.mipmap.weather_sleet;
        } else if (ph.contains("雪")) {
            return R.mipmap.weather_snow;
        } else if (ph.contains("雨")) {
            return R.mipmap.weather_rain;
        } else if (ph.contains("霾")) {
            return R.mipmap.weather_haze;
        } else if (ph.contains("雾")) {
            return R.mipmap.weather_fog;
        } else if (ph.contains("沙") || ph.contains("尘")) {
            return R.mipmap.weather_sand;
        } else if (ph.contains("阴")) {
            return R.mipmap.weather_overcast;
        } else if (ph.contains("云")) {
            return day ? R.mipmap.weather_cloudy_day : R.mipmap.weather_cloudy_night;
        } else if (ph.contains("晴")) {
            return day ? R.mipmap.weather_sunny_day : R.mipmap.weather_sunny_night;
        }
        return R.mipmap.weather_unknown;
    }
}
