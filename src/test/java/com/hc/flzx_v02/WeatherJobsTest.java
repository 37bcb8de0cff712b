/*
 * Drives each weather screen end to end under Robolectric. setUp stores a logged-in session and
 * empties the cache. open() places the device, starts the app, waits until both the user's
 * products and the new latitude have arrived, then finds the product by id and builds the activity
 * its opening starts. Each test then clicks on as a user would and checks the texts shown, using
 * await for values that arrive later. In the ten-day test, PostingWebView takes over
 * WebView.postUrl so the posted search can be read back.
 */
package com.hc.flzx_v02;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hc.flzx_v02.activity.AirZhiShuActivity;
import com.hc.flzx_v02.activity.MinuteForcastActivity;
import com.hc.flzx_v02.activity.RiskRemindActivity;
import com.hc.flzx_v02.activity.SeveralDaysActivity;
import com.hc.flzx_v02.activity.TenDayWeatherForcastActivity;
import com.hc.flzx_v02.activity.WeatherActivity;
import com.hc.flzx_v02.activity.WeatherReportActivity;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.ProductListPresenterImpl;
import com.hc.flzx_v02.protocol.UserSessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.hc.flzx_v02.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather jobs as a user reaches them: the device has a location fix, the app starts with the
 * demo user's stored login, the home list loads the user's products and one of them is opened
 * (weather: column 4, ten-day forecast: column 8, daily report: column 1); the weather screen's
 * buttons lead on to several days, air quality, minute rain and risk reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /**
     * Every test except the no-data one opens here. open() compares the app's latitude with this
     * double using ==, so the value must reach the app unchanged or the wait's condition never
     * holds.
     */
    private static final double GZ_LAT = 23.13, GZ_LON = 113.26;

    /**
     * Set anew by setUp before each test. Started intents are read from its shadow, both after
     * opening a product and to check that a click started nothing.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // begin() hands back the application, which the session store and the started-activity
        // queue below both use.
        app = begin();
        // the demo user logged in on an earlier run; no weather is cached yet
        UserSessionStore.saveUserState(app, true, SAVED_DEMO);
        CacheManager.get(app).clearCache();
    }

    @Test
    public void weatherShowsTheValuesOfTheCity() throws Exception {
        WeatherActivity weather = weatherAtGuangzhou();
        assertEquals("广州市越秀区", text(weather, R.id.tv_position));
        assertEquals("29°", text(weather, R.id.tv_now_temp));
        assertEquals("雷阵雨", text(weather, R.id.tv_now_temperature));
        assertEquals("42", text(weather, R.id.tv_air_quality_weather));
        assertEquals("小雨", text(weather, R.id.tv_three_time_state));
        assertEquals("[08:00 发布]", text(weather, R.id.tv_release_time));
        // The hourly list holds one item per hour of the backend's answer, 24 for this city.
        assertEquals(24, ((RecyclerView) weather.findViewById(R.id.rv_24_weather)).getAdapter().getItemCount());
        // The button row shows when there are days to show; WeatherRulesTest checks that an empty
        // day list turns it GONE.
        assertEquals(View.VISIBLE, weather.findViewById(R.id.ll_fifteen_day_btn_contianer).getVisibility());
    }

    @Test
    public void severalDaysShowsOnePagePerDay() throws Exception {
        WeatherActivity weather = weatherAtGuangzhou();
        // The fifteen-day button leads to the several-days screen, whose started intent next()
        // builds.
        weather.findViewById(R.id.tv_fifteen_day_btn).performClick();
        SeveralDaysActivity days = next(SeveralDaysActivity.class);
        // Tab strip and pager must agree, one tab and one page per day; here both hold 10.
        assertEquals(10, ((ViewGroup) days.findViewById(R.id.ll_tab_container_severalday)).getChildCount());
        assertEquals(10, ((ViewPager) days.findViewById(R.id.several_days_viewpager)).getAdapter().getCount());
        // The visible page is the first day, so these are that day's high, low, sunrise and
        // sunset.
        assertEquals("34° / 26°", text(days, R.id.tv_weather_day_temp));
        assertEquals("日出 05:42", text(days, R.id.tv_weather_day_sunrise));
        assertEquals("日落 19:02", text(days, R.id.tv_weather_day_sunset));
    }

    @Test
    public void airQualityShowsTheAqiAndEachPollutant() throws Exception {
        WeatherActivity weather = weatherAtGuangzhou();
        ((View) weather.findViewById(R.id.tv_air_quality_weather).getParent()).performClick();
        AirZhiShuActivity air = next(AirZhiShuActivity.class);
        assertBarOverPage(air);
        assertEquals("AQI全国2位", text(air, R.id.aqi_text));
        assertEquals("42", text(air, R.id.pmValue));
        assertEquals("优", text(air, R.id.airDesGrade));
        // Each pollutant reads as value, line break, name; the value shows one decimal, so 22
        // becomes "22.0".
        assertEquals("22.0\nPM2.5", text(air, R.id.mdPM25tv));
        assertEquals("0.5\nCO", text(air, R.id.mdCOtv));
    }

    @Test
    public void minuteForecastShowsTheComingRain() throws Exception {
        WeatherActivity weather = weatherAtGuangzhou();
        ((View) weather.findViewById(R.id.tv_three_time_state).getParent()).performClick();
        MinuteForcastActivity minute = next(MinuteForcastActivity.class);
        assertEquals("未来两小时有小雨，出门请带伞", text(minute, R.id.remindtv));
        assertEquals("广州市越秀区", text(minute, R.id.locationtv));
        // the weather screen floored the temperature it hands on (29.8)
        assertEquals("29°", text(minute, R.id.temptv));
    }

    @Test
    public void riskRemindersShowTheReachedThresholds() throws Exception {
        WeatherActivity weather = weatherAtGuangzhou();
        // The risk button is found by its label prefix among the touchable views. If none matches,
        // nothing is started and next() has no intent to build.
        for (View v : weather.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("风险提醒")) v.performClick();
        }
        final RiskRemindActivity risk = next(RiskRemindActivity.class);
        // the first reminder is selected once its pictures have come
        await(() -> text(risk, R.id.tv_remind_content_risk_remind).length() > 0);
        assertEquals("未来两天有高温天气，请减少午后户外活动，注意防暑降温。", text(risk, R.id.tv_remind_content_risk_remind));
        LinearLayout list = (LinearLayout) ((ScrollView) risk.findViewById(R.id.warn_list_container_forewarn)).getChildAt(0);
        assertTrue(list.getChildAt(0).isSelected());
        // The threshold value is filled in later than the content and is complete once it carries
        // the ℃ unit.
        await(() -> text(risk, R.id.tv_value_forewarn).endsWith("℃"));
    }

    @Test
    public void aPlaceWithNoDataShowsNoData() throws Exception {
        // Lhasa: no city of the backend's observations is near
        final WeatherActivity weather = (WeatherActivity) open(29.65, 91.13, "weather", 4);
        // With no nearby observation, the rain row falls back to 无数据 once the answer has come.
        await(() -> "无数据".equals(text(weather, R.id.tv_three_time_state)));
        assertEquals("无数据", text(weather, R.id.tv_air_quality_weather));
        // The same empty answer raises this toast.
        assertEquals("该地区的数据为空...", ShadowToast.getTextOfLatestToast());
        ((View) weather.findViewById(R.id.tv_air_quality_weather).getParent()).performClick();
        // With no air data, tapping the air row must start no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the date picker measures its texts
    public void tenDayForecastShowsTheDocumentAndSearchesByDate() throws Exception {
        // Product "tenday" belongs to column 8 and opens a web page rather than native views.
        final TenDayWeatherForcastActivity tenDay = (TenDayWeatherForcastActivity) open(GZ_LAT, GZ_LON, "tenday", 8);
        assertEquals("十天天气预报", tenDay.getTitle().toString());
        android.webkit.WebView engine = engine(tenDay.findViewById(R.id.interectWebView));
        String page = shadowOf(engine).getLastLoadedUrl();
        // The document URL follows the path form CoreRulesTest checks: no query values, so the
        // value list after the path is empty.
        assertEquals("http://203.0.113.10:18888/forecastdocument/current/user/get/,/", page);
        // Local midnight of today in milliseconds. The newest date, picked by default, posts as
        // exactly this number.
        long today = dayStart(System.currentTimeMillis());
        // The page must name today's date without leading zeros, followed by " 发布", e.g. 6月1日
        // rather than 06月01日.
        assertTrue(page(page).contains(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(today)) + " 发布"));
        // 日期 opens the date picker with the documents' dates, newest first; 完成 asks for the chosen one
        tenDay.getRightView().performClick();
        final View dates = tenDay.findViewById(R.id.lv_loopView_custom);
        // The picker gets a height only after its dates are loaded and laid out, so the finish
        // click waits for it.
        await(() -> dates.getMeasuredHeight() > 0);
        tenDay.findViewById(R.id.tv_finish_custom).performClick();
        // The shadow behind the engine is the PostingWebView this test configures, holding the
        // last posted url and body.
        PostingWebView shadow = Shadow.extract(engine);
        assertEquals("http://203.0.113.10:18888/forecastdocument/search/user/post/,/", shadow.url);
        // The body is "time=" plus the day's start in milliseconds, matching the newest,
        // preselected date.
        assertEquals("time=" + today, new String(shadow.data, StandardCharsets.UTF_8));
        // Posting the same request to the backend directly confirms the search answers with the
        // forecast document.
        assertTrue(new String(fetch(shadow.url, shadow.data), StandardCharsets.UTF_8).contains("十天天气预报"));
    }

    @Test
    public void reportIsDownloadedAndShown() throws Exception {
        // Product "daydocument" in column 1 opens the daily report screen, which downloads a PDF.
        final WeatherReportActivity report = (WeatherReportActivity) open(GZ_LAT, GZ_LON, "daydocument", 1);
        assertEquals("每日天气报告", report.getTitle().toString());
        // The file name carries today's date as yyyyMMdd; Locale.US keeps the digits ASCII.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        final File pdf = new File(Environment.getExternalStorageDirectory(), "pdf/daydocument-" + day + ".pdf");
        // the PDF view hides the hint once it has the file's pages
        await(() -> pdf.length() > 0 && !report.findViewById(R.id.iv_loading_icon_hintview).isShown());
        // ISO_8859_1 maps every byte to one char, so binary content decodes without loss and the
        // PDF header "%PDF" can be compared.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    // ---------------- helpers ----------------

    /** Records what the web view is asked to post (Robolectric's web view loads nothing) */
    @Implements(android.webkit.WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl runs; the ten-day test reads them after the finish click.
         */
        String url;
        byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    /**
     * Opens product "weather" (column 4) at the fixed coordinates. The release time filling in
     * marks that the backend's answer has been shown, so callers can read any field.
     */
    private WeatherActivity weatherAtGuangzhou() throws Exception {
        final WeatherActivity weather = (WeatherActivity) open(GZ_LAT, GZ_LON, "weather", 4);
        await(() -> text(weather, R.id.tv_release_time).length() > 0);
        return weather;
    }

    /** Starts the app at the place and opens the home list's product; returns the screen it starts */
    private Activity open(double lat, double lon, String proId, int columnId) throws Exception {
        // The location must be in place before start(), since the wait below needs the app to
        // report this latitude.
        deviceAt(lat, lon);
        Activity main = start().get();
        // Both conditions are needed: the products list is looked up next, and the latitude shows
        // that the location the screen will use has been taken up.
        await(() -> AppContextHolder.peekInstance().getUser().getLoginProducts() != null
                && AppContextHolder.peekInstance().getLatitude() == lat);
        Product product = null;
        // Without a break, a duplicated proId leaves the last matching product.
        for (Product p : AppContextHolder.peekInstance().getUser().getLoginProducts()) {
            if (p.getProId().equals(proId)) product = p;
        }
        // proId is the failure message, naming the product the user lacks.
        assertNotNull(proId, product);
        assertEquals(columnId, product.getColumnId());
        ProductListPresenterImpl.openProduct(product, main, null);
        // openProduct starts the screen by intent; build() turns the next started intent into a
        // running activity.
        return build(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Clears the time of day in the default time zone, e.g. 14:35:20.123 becomes 00:00:00.000 of
     * the same day.
     */
    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
