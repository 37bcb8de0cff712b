/*
 * Shows the current weather for the device's location. On create it restores a cached weather
 * record stored as JSON and renders it, then asks the presenter for fresh data using the
 * "latitude,longitude" string from the app context. The presenter calls back into showWeather,
 * which caches the new record and fills the temperature, icon, humidity ring, air quality, rain
 * level, hourly list and day chart. A runnable that runs after layout measures the heights that
 * the scroll listener later uses to darken an overlay and to widen the chart as the user scrolls.
 */
package com.hc.flzx_v02.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.HourlyWeatherAdapter;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.presenter2.WeatherPresenter;
import com.hc.flzx_v02.view3.WeatherView;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.WeatherIconResolver;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.view.AnimateWeatherView;
import com.hc.flzx_v02.view.IosHorizontalScrollView;
import com.hc.flzx_v02.view.RoundProgressBar;
import com.hc.library.binding.ViewId;
import com.hc.library.utils.CollectionUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the presenter's WeatherView and as the click listener for both the day button and the
 * chart. Both click paths end in onWeatherClick.
 */
public class WeatherActivity extends SpecialToolBarActivity implements View.OnClickListener, WeatherView, AnimateWeatherView.OnWeatherViewClickListener {
    private static final String RANKING_KEY = "ranking";
    @ViewId(viewId = R.id.tv_now_temp)
    private TextView nowTempText;
    @ViewId(viewId = R.id.iv_weather_icon)
    private ImageView weatherIcon;
    @ViewId(viewId = R.id.roundProgressBar)
    private RoundProgressBar roundProgressBar;
    //最大滚动距离，首次滚动时计算
    private int maxScrollY = -1;
    /**
     * Bundle keys for SeveralDaysActivity, paired by position with the values in onWeatherClick:
     * the whole record, the tapped index (0 from the button) and the chart's cache time.
     */
    public static final String FIFTEEN_DAY_KEY = "15fore_day";
    public static final String POSITION_KEY = "fore_day_position";
    public static final String CACHE_TIME_KEY = "cache_time";
    /**
     * Used together with RANKING_KEY by jumpToAirQuality to pass the air object and its rank.
     */
    public static final String AIR_KEY = "air_zhishu";
    /**
     * Transparent end of the overlay colour range; the evaluator blends from this colour to
     * shadowColor by scroll fraction.
     */
    private int transparentColor = Color.parseColor("#00000000");
    //白色背景为FFFFFFFF，而这为半透明
    private int shadowColor = Color.parseColor("#33000000");
    //color偏移处理器
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    //子scrollView滚动的最低高度
    private int fadeStartY;
    //图表头部高度
    private int headHeight;
    //图表可画区域大小
    private int chartRange;
    //图表宽度比例
    private float widthFraction;
    //顶部偏移
    private int topOffset = 0;
    //十五天预报区域的高度（含上边距）
    private int contentTop;
    /**
     * Last record shown on screen, set from the cache in onCreate or from a fresh showWeather
     * call. While it is null, the click handlers do nothing.
     */
    private ConventionWeatherBean.TagObjectBean weatherBean;
    //当前时间
    private Calendar calendar;

    private ImageView bgImage;
    private String province;
    private String street;
    /**
     * Created on the first non-empty hourly list; later lists are pushed through setItems instead
     * of replacing the adapter.
     */
    private HourlyWeatherAdapter adapter;
    /**
     * Label computed by rainLevel() and passed on to MinuteForcastActivity; it stays null when the
     * rain list is empty.
     */
    private String rainLevel;
    @ViewId(viewId = R.id.rl_weather)
    RelativeLayout weatherLayout;
    @ViewId(viewId = R.id.bg_container)
    RelativeLayout bgContainer;
    @ViewId(viewId = R.id.shadow_container)
    FrameLayout shadowContainer;
    @ViewId(viewId = R.id.sv)
    NestedScrollView scrollView;

    @ViewId(viewId = R.id.tv_new_date)
    TextView newDateText;
    @ViewId(viewId = R.id.tv_old_date)
    TextView oldDateText;
    @ViewId(viewId = R.id.tv_air_quality_weather)
    TextView airQualityText;
    @ViewId(viewId = R.id.mainContainer)
    LinearLayout mainContainer;
    @ViewId(viewId = R.id.ll_fifteen_day_contianer)
    LinearLayout fifteenDayContainer;
    @ViewId(viewId = R.id.hsv)
    IosHorizontalScrollView horizontalScrollView;
    @ViewId(viewId = R.id.animateWeatherView)
    AnimateWeatherView animateWeatherView;
    @ViewId(viewId = R.id.tv_fifteen_day_btn)
    TextView fifteenDayButton;
    @ViewId(viewId = R.id.tv_twentyfour_forecast_hint)
    TextView twentyFourHint;
    @ViewId(viewId = R.id.tv_fifteen_day_hint)
    TextView fifteenDayHint;
    @ViewId(viewId = R.id.ll_fifteen_day_btn_contianer)
    LinearLayout fifteenDayButtonContainer;
    @ViewId(viewId = R.id.tv_three_time_state)
    TextView threeHourStateText;
    @ViewId(viewId = R.id.tv_position)
    TextView positionText;
    @ViewId(viewId = R.id.tv_release_time)
    TextView releaseTimeText;
    private WeatherPresenter presenter;

    @ViewId(viewId = R.id.rv_24_weather)
    private RecyclerView hourlyRecycler;
    @ViewId(viewId = R.id.tv_now_temperature)
    private TextView nowTemperatureText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViews(this);
        setContentView(R.layout.activity_weather);
        getToolbar().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        getStatusBarView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setTitle("日常天气");
        positionText.setText(AppContextHolder.peekInstance().getLocationDescription());
        presenter = new WeatherPresenter(this, this);
        //布局完成后计算各区域高度
        animateWeatherView.post(new Runnable() {
            @Override
            public void run() {
                //计算预留出标题的高度
                topOffset = getSupportActionBar().getHeight() + getStatusBarView().getHeight();
                ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).topMargin = topOffset;
                // Runs after layout so that measured sizes are real. chartRange is the chart's
                // drawable height below its head. fadeStartY is the scroll position at which the
                // chart starts to widen, for example contentTop 600 plus headHeight 100 gives 700.
                headHeight = animateWeatherView.getViewHeadHeight();
                chartRange = animateWeatherView.getViewHeight() - headHeight;
                contentTop = fifteenDayContainer.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) fifteenDayContainer
                        .getLayoutParams()).topMargin;
                fadeStartY = contentTop + headHeight;
                // Makes the weather area one screen minus the toolbar, plus the day area, so the
                // page can scroll by about contentTop. For example, a 1920 screen, a 200 offset
                // and a 600 contentTop give 2320.
                weatherLayout.getLayoutParams().height = AppUtils.getScreenHeight(WeatherActivity.this) - topOffset + contentTop;
            }
        });

        // Captured once, so the hour later used to pick the weather icon is the hour this activity
        // was created.
        calendar = Calendar.getInstance();
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        hourlyRecycler.setLayoutManager(layoutManager2);
        // The cache key is the class's simple name, the same key that showWeather saves under.
        String json = CacheManager.getInstance(this).getCache(WeatherActivity.class.getSimpleName());
        if (TextUtils.isEmpty(json)) {

            showHint();
        } else {
            try {
                // weatherBean is assigned here because showWeather only stores records that are
                // not cached. A parse failure, or any exception thrown from showWeather, resets it
                // to null.
                weatherBean = new Gson().fromJson(json, ConventionWeatherBean.TagObjectBean.class);
                showWeather(weatherBean, true);
            } catch (Exception e) {
                weatherBean = null;
                e.printStackTrace();
            }
        }
        // Runs whether or not a cached record was shown; its result arrives through showWeather.
        presenter.showHint(AppContextHolder.peekInstance().getLatitude() + "," + AppContextHolder.peekInstance().getLongitude());

    }

    /**
     * Called each time showWeather receives day data, so these setters re-register the same
     * listeners on every refresh.
     */
    private void setupScrollListeners() {
        Log.e("WeatherActivity", scrollView.isSmoothScrollingEnabled() + "::");
        scrollView.setSmoothScrollingEnabled(true);
        fifteenDayButton.setOnClickListener(this);
        animateWeatherView.setOnWeatherViewClickListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Computed lazily on the first scroll event, then kept: content height minus
                // viewport height, for example 3000 - 1700 = 1300.
                if (maxScrollY == -1) {
                    maxScrollY = mainContainer.getMeasuredHeight() - v.getMeasuredHeight();
                }
                // Any vertical scroll clears the chart's selected column.
                animateWeatherView.setCurClickPositionX(-1);
                widthFraction = -1;
                // For example, scrollY 650 of 1300 gives 0.5, so the overlay sits halfway between
                // transparent and shadowColor; values outside 0..1 are clamped.
                float offset = (float) scrollY / maxScrollY;
                Log.e("WeatherActivity", offset + "::" + scrollY);
                if (offset < 0) {
                    offset = 0;
                } else if (offset > 1) {
                    offset = 1;
                }
                //根据滚动比例更改蒙版颜色
                shadowContainer.setBackgroundColor((Integer) colorEvaluator.evaluate(offset, transparentColor, shadowColor));
                //animateWeatherView可见区域
                if (scrollY >= fadeStartY) {
                    //scrollY最大不能超过maxScrollY
                    scrollY = scrollY > maxScrollY ? maxScrollY : scrollY;
                    //算出宽度比例，交给图表处理
                    widthFraction = (float) (scrollY - fadeStartY) / chartRange;
                    // For example, fadeStartY 700, chartRange 500 and scrollY 950 give 0.5; past
                    // 1200 the fraction is capped at 1. Above fadeStartY the chart is not updated
                    // and keeps its last fraction.
                    widthFraction = widthFraction > 1 ? 1 : widthFraction;
                    animateWeatherView.setViewWidthFraction(widthFraction);
                }
            }
        });
        horizontalScrollView.setOnScrollChangeListener(new IosHorizontalScrollView.OnScrollChangeListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Horizontal scrolling also clears the chart's selected column.
                animateWeatherView.setCurClickPositionX(-1);
            }
        });
    }

    @Override
    public void showWeather(ConventionWeatherBean.TagObjectBean bean, boolean isCache) {
        hideHint();
        // A null record replaces nothing. The "no data" text and toast appear only if nothing has
        // been shown yet; otherwise the previous display stays.
        if (bean == null) {
            if (weatherBean == null) {
                threeHourStateText.setText("无数据");
                airQualityText.setText("无数据");
                ToastUtil.show(this, "该地区的数据为空...");
            }
        } else {
            // Only fresh records replace weatherBean and the cache. The record is saved before its
            // temperature is rounded below.
            if (!isCache) {
                weatherBean = bean;
                CacheManager.getInstance(this).saveCache(WeatherActivity.class.getSimpleName(), new Gson().toJson(bean));
            }
            int i = calendar.get(Calendar.HOUR_OF_DAY);
            bgImage = new ImageView(this);
            // Posted so that bgContainer has measured dimensions for resize. Picasso loads into
            // the detached bgImage, and on success its drawable becomes the container background.
            // RGB_565 uses 2 bytes per pixel instead of 4.
            bgContainer.post(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(WeatherActivity.this).load(weatherBean.getBgurl()).config(Bitmap.Config.RGB_565).resize(bgContainer.getMeasuredWidth(), bgContainer.getMeasuredHeight()).into(bgImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            AppUtils.setBackgroundCompat(bgContainer, bgImage.getDrawable());
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
            //取整
            bean.setTemp((long) Math.floor(Double.valueOf(bean.getTemp())) + "");
            // The temperature string above was floored, so "23.7" becomes "23°" and "-0.5" becomes
            // "-1°"; Double.valueOf throws on a non-numeric string.
            nowTempText.setText(bean.getTemp() + "°");
            // The icon depends on both the creation-time hour and the weather text.
            Picasso.with(this).load(WeatherIconResolver.getWeatherIconResId(this, i, bean.getPh())).into(weatherIcon);
            nowTemperatureText.setText(bean.getPh());
            // Shows the date part of the time field, the text before the first space.
            newDateText.setText(bean.getTime().split(" ")[0]);
            oldDateText.setText(bean.getLunar());
            //湿度限制在0到100之间
            int percent = (int) Math.round(bean.getRh());
            // Humidity is rounded, then clamped to 0..100, for example 104.6 becomes 105 and then
            // 100.
            percent = percent > 100 ? 100 : percent < 0 ? 0 : percent;
            roundProgressBar.setProgress(percent);
            roundProgressBar.setText1(percent + "%");
            roundProgressBar.setText2("湿度");
            airQualityText.setText(bean.getAqi() + "");
            // An empty rain list shows "无数据", which also disables jumpToPreThreeHour.
            if (CollectionUtils.isEmpty(bean.getRains().getRains())) {
                threeHourStateText.setText("无数据");
            } else {
                rainLevel = rainLevel(bean.getRains().getRains());
                threeHourStateText.setText(rainLevel);
            }

            if (CollectionUtils.isEmpty(bean.getHours())) {
                twentyFourHint.setText(getString(R.string.twenty_four_hour_forecast) + "  无数据");
            } else {
                if (adapter == null) {
                    adapter = new HourlyWeatherAdapter(this, bean.getHours());
                    hourlyRecycler.setAdapter(adapter);

                } else {
                    adapter.setItems(bean.getHours());
                }
            }
            // With no daily data, the day button row is hidden and the scroll listeners are never
            // installed.
            if (CollectionUtils.isEmpty(bean.getDay())) {
                fifteenDayHint.setText(getString(R.string.fifteen_day_forecast) + "  无数据");
                fifteenDayButtonContainer.setVisibility(View.GONE);
            } else {
                animateWeatherView.setData(bean.getDay(), bean.getTime_et());
                setupScrollListeners();
            }
            // For a time like "<date> 08:30:00", this takes "08:30:00", cuts it at the last colon
            // and shows "[08:30 发布]".
            String[] s = bean.getTime().split(" ");
            String string = s[1];
            String substring = string.substring(0, string.lastIndexOf(":"));
            String str = "[" + substring + " 发布" + "]";
            releaseTimeText.setText(str);
        }
    }

    /**
     * Rates the largest value in the list, starting from 0, so an all-negative list yields "无雨".
     * The ranges are: (0,4.9] 小雨, (4.9,14.9] 中雨, (14.9,22.9] 大雨, (22.9,69.9] 暴雨, and anything
     * above is 特大暴雨. For example, a maximum of 10.2 gives 中雨.
     */
    private String rainLevel(List<Double> rain) {
        double max = 0;
        for (Double d : rain) {
            max = Math.max(d, max);
        }
        return max == 0 ? "无雨" : max > 0 && max <= 4.9 ? "小雨" : max > 4.9 && max <= 14.9 ? "中雨"
                : max > 14.9 && max <= 22.9 ? "大雨" : max > 22.9 && max <= 69.9 ? "暴雨" : "特大暴雨";
    }

    @Override
    public void onClick(View v) {
        // The button opens the multi-day screen at position 0.
        onWeatherClick(v, 0);
    }

    @Override
    public void onWeatherClick(View v, int position) {
        if (weatherBean != null) {
            AppUtils.startActivity(this, SeveralDaysActivity.class, AppUtils.createBundle(new String[]{FIFTEEN_DAY_KEY,
                            POSITION_KEY, CACHE_TIME_KEY}, weatherBean, position
                    , animateWeatherView.getCacheTime()));
        }
    }

    public void jumpToAirQuality(View v) {
        // Needs both a record and its air object, because the rank is read from the air object.
        if (weatherBean != null && weatherBean.getAir() != null) {
            AppUtils.startActivity(this, AirZhiShuActivity.class, AppUtils.createBundle(new String[]{AIR_KEY,
                    RANKING_KEY}, weatherBean.getAir(), weatherBean.getAir().getRank()));
        }
    }

    public void jumpToPreThreeHour(View v) {
        // Guarded on the displayed text, so both the no-record and the empty-rain cases are
        // skipped. province falls back to "未知", and street always ends up "未知" here.
        if (!"无数据".equals(threeHourStateText.getText().toString())) {
            province = AppContextHolder.getInstance(this).getLocationDescription();
            province = TextUtils.isEmpty(province) ? "未知" : province;
            street = "";
            street = TextUtils.isEmpty(street) ? "未知" : street;
            MinuteForcastActivity.launch(this, province, street, weatherBean, rainLevel);
        }
    }

    public void jumpToRiskRemind(View v) {
        startActivity(new Intent(this, RiskRemindActivity.class));
    }

    @Override
    public void showWeatherDetail(String position, String release) {
        province = TextUtils.isEmpty(position) ? "未知" : position;
        street = TextUtils.isEmpty(release) ? "未知" : release;
    }
}
