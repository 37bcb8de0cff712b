/*
 * Holds three string keys, for category id, category name and weather.
 */
package com.hc.flzx_v02.g;

public class WeatherParamKeys {
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String WEATHER = "weather";
}
