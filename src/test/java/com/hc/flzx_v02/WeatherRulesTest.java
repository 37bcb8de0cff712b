/*
 * Checks single rules directly instead of going through the backend. WeatherActivity.showWeather
 * is fed a parsed bean to test rain levels and the empty-list headings. WeatherIconResolver is
 * asked for icons by hour and phenomenon. AirZhiShuActivity is built with an air bean in its
 * intent, and the colour of each pollutant's text is read back from its spans.
 */
package com.hc.flzx_v02;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc.flzx_v02.activity.AirZhiShuActivity;
import com.hc.flzx_v02.activity.WeatherActivity;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.protocol.WeatherIconResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The rules the weather jobs rest on: the rain level text and the empty-list headings of the
 * weather screen, the weather icon for a phenomenon and hour, and the pollutant thresholds of the
 * air quality screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    @Test
    public void rainLevelFollowsTheHeaviestValueAndEmptyListsSayNoData() {
        // Built without an intent; each case below hands its data straight to showWeather.
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The heaviest value of the list decides: "0.2,4.9" has 4.9, so it reads 小雨, and "-1,0"
        // has 0, so it reads 无雨. The cases put 5 and 14.9 in 中雨, 15 and 22.9 in 大雨, 23 in 暴雨, and
        // an empty list in 无数据.
        String[][] cases = {{"0", "无雨"}, {"-1,0", "无雨"}, {"0.2,4.9", "小雨"}, {"5", "中雨"}, {"14.9", "中雨"},
                {"15", "大雨"}, {"22.9", "大雨"}, {"23", "暴雨"}, {"70", "特大暴雨"}, {"", "无数据"}};
        for (String[] c : cases) {
            weather.showWeather(bean("[" + c[0] + "]"), false);
            // c[0] is the failure message, naming the rain list that failed.
            assertEquals(c[0], c[1], ((TextView) weather.findViewById(R.id.tv_three_time_state)).getText().toString());
        }
        // no hours and no days: the two headings, read by their numeric ids, say so
        assertEquals("24小时预报  无数据", ((TextView) weather.findViewById(R.id.tv_twentyfour_forecast_hint)).getText().toString());
        assertEquals("15天预报  无数据", ((TextView) weather.findViewById(R.id.tv_fifteen_day_hint)).getText().toString());
        // With no days the fifteen-day button row is removed, not just hidden.
        assertEquals(View.GONE, weather.findViewById(R.id.ll_fifteen_day_btn_contianer).getVisibility());
    }

    /**
     * Every bean has empty hours and days, so each rain case also leaves the headings checked
     * after the loop in their no-data state.
     */
    private static ConventionWeatherBean.TagObjectBean bean(String rains) {
        return new Gson().fromJson("{\"time\":\"2024-06-01 08:00:00\",\"time_et\":\"2024-06-01 08:00:00\",\"ph\":\"晴\",\"temp\":\"20.5\","
                + "\"rh\":50,\"aqi\":40,\"rains\":{\"rains\":" + rains + "},\"hours\":[],\"day\":[]}", ConventionWeatherBean.TagObjectBean.class);
    }

    @Test
    public void iconIsChosenByTheMostSpecificWordAndByDayOrNight() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // 雷阵雨 also contains 阵雨 and 雨, yet gives thunder, so the longer, more specific word wins.
        assertEquals(R.mipmap.weather_thunder, WeatherIconResolver.getWeatherIconResId(c, 12, "雷阵雨"));
        assertEquals(R.mipmap.weather_sleet, WeatherIconResolver.getWeatherIconResId(c, 12, "雨夹雪"));
        assertEquals(R.mipmap.weather_rain, WeatherIconResolver.getWeatherIconResId(c, 12, "中雨"));
        assertEquals(R.mipmap.weather_overcast, WeatherIconResolver.getWeatherIconResId(c, 12, "阴"));
        // For 晴, hour 6 counts as day and hour 5 as night; hour 18 counts as night for 多云.
        assertEquals(R.mipmap.weather_sunny_day, WeatherIconResolver.getWeatherIconResId(c, 6, "晴"));
        assertEquals(R.mipmap.weather_sunny_night, WeatherIconResolver.getWeatherIconResId(c, 5, "晴"));
        assertEquals(R.mipmap.weather_cloudy_night, WeatherIconResolver.getWeatherIconResId(c, 18, "多云"));
        // A null phenomenon gives the unknown icon rather than throwing.
        assertEquals(R.mipmap.weather_unknown, WeatherIconResolver.getWeatherIconResId(c, 12, null));
    }

    @Test
    public void eachPollutantIsColouredByItsThresholds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirZhiShuActivity.class);
        // Each value is placed to land in a chosen band: pm_2_5 at 35 sits on its first limit and
        // stays green, while the others fall into higher bands as the assertions below show.
        intent.putExtra("air_zhishu", new Gson().fromJson("{\"rank\":3,\"pm_2_5\":35,\"pm_10\":150.5,\"so2\":650,\"no2\":1200,"
                + "\"co\":90.5,\"o3\":161,\"aqides\":{\"value\":60,\"grade\":\"良\",\"des\":\"-\"}}", ConventionWeatherBean.TagObjectBean.AirBean.class));
        // The rank is given twice, inside the bean and as a separate extra.
        intent.putExtra("ranking", 3);
        AirZhiShuActivity air = Robolectric.buildActivity(AirZhiShuActivity.class, intent).setup().get();
        // green up to the first limit (inclusive), then yellow, orange, red, dark red
        assertEquals(Color.parseColor("#b9f42a"), colourOf(air, R.id.mdPM25tv));
        assertEquals(Color.parseColor("#f99e35"), colourOf(air, R.id.mdPM10tv));
        assertEquals(Color.parseColor("#f99e35"), colourOf(air, R.id.mdSO2tv));
        assertEquals(Color.parseColor("#f75b5c"), colourOf(air, R.id.mdNO2tv));
        assertEquals(Color.parseColor("#b0373e"), colourOf(air, R.id.mdCOtv));
        assertEquals(Color.parseColor("#f9cd52"), colourOf(air, R.id.mdO3tv));
    }

    /**
     * The last foreground span holds the value's colour. If a text has no span, spans[spans.length
     * - 1] throws and the test fails.
     */
    private static int colourOf(AirZhiShuActivity air, int id) {
        Spanned text = (Spanned) ((TextView) air.findViewById(id)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }
}
