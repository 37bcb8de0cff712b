/*
 * Shows a full-screen minute-by-minute rain forecast for one place, built entirely from the Intent
 * extras that launch stores. onCreate calls fillIndicators, which first calls updateForecast.
 * updateForecast picks a day or night background, fills the texts and the temperature, wind,
 * humidity and pressure fields, drops rain samples that have already passed, feeds the bar graph
 * with time labels, and sets the rain animation level. fillIndicators then uses those fields for
 * four indicator rows, so updateForecast must run before the indicator texts are set.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter.CalendarHelper;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.view.RainFallView;
import com.hc.flzx_v02.view.ScrollBarGraph;
import com.hc.library.binding.ViewId;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MinuteForcastActivity extends SpecialToolBarActivity {


    /**
     * Keys shared by launch and updateForecast; each string, including its spelling, must stay the
     * same on both sides.
     */
    private static final String CITY_KEY = "city";
    private static final String ADDRESS_KEY = "adress";
    private static final String FORECAST_KEY = "minute_forcast";
    private static final String RAIN_LEVEL_KEY = "rain_level";

    private int hourOfDay;
    private CalendarHelper timeHelper;
    //分钟预报数据
    @ViewId(viewId = R.id.scrollbargraph)
    private ScrollBarGraph rainGraph;

    @ViewId(viewId = R.id.citytv)
    private TextView cityText;

    @ViewId(viewId = R.id.locationtv)
    private TextView locationText;

    @ViewId(viewId = R.id.temptv)
    private TextView tempText;

    @ViewId(viewId = R.id.remindtv)
    private TextView remindText;

    @ViewId(viewId = R.id.rainFallView)
    private RainFallView rainFallView;

    //环境数据
    private String temperature;
    private String wind;
    private int pressure;
    private String humidity;

    private View tiganIndicator, windIndicator, humidityIndicator, pressureIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActivity(this);
        setContentView(R.layout.activity_minute_forcast);

        // Transparent toolbar and content let the full-screen background image show through.
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        getContentView().setBackgroundColor(Color.TRANSPARENT);

        fillIndicators();
    }

    void fillIndicators() {
        // Must come first, because it sets temperature, wind, humidity and pressure, which are
        // read below.
        updateForecast();

        tiganIndicator = findViewById(R.id.tigan_include);
        ImageView tiganImage = (ImageView) tiganIndicator.findViewById(R.id.iconimg);
        tiganImage.setBackgroundResource(R.mipmap.icon_tigan);
        TextView tiganName = (TextView) tiganIndicator.findViewById(R.id.iconname);
        tiganName.setText("体感温度");
        TextView tiganValue = (TextView) tiganIndicator.findViewById(R.id.iconvalue);
        tiganValue.setText(temperature + "°");
        tiganIndicator.findViewById(R.id.dash).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        windIndicator = findViewById(R.id.wind_include);
        ImageView windImage = (ImageView) windIndicator.findViewById(R.id.iconimg);
        windImage.setBackgroundResource(R.mipmap.icon_feng);
        TextView windName = (TextView) windIndicator.findViewById(R.id.iconname);
        windName.setText("风");
        TextView windalue = (TextView) windIndicator.findViewById(R.id.iconvalue);
        windalue.setText(wind);
        windIndicator.findViewById(R.id.dash).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        humidityIndicator = findViewById(R.id.shidu_include);
        ImageView humidityImage = (ImageView) humidityIndicator.findViewById(R.id.iconimg);
        humidityImage.setBackgroundResource(R.mipmap.icon_shidu);
        TextView humidityName = (TextView) humidityIndicator.findViewById(R.id.iconname);
        humidityName.setText("湿度");
        TextView humidityValue = (TextView) humidityIndicator.findViewById(R.id.iconvalue);
        humidityValue.setText(humidity + "%");

        pressureIndicator = findViewById(R.id.qiya_include);
        ImageView pressureImage = (ImageView) pressureIndicator.findViewById(R.id.iconimg);
        pressureImage.setBackgroundResource(R.mipmap.icon_qiya);
        TextView pressueName = (TextView) pressureIndicator.findViewById(R.id.iconname);
        pressueName.setText("气压");
        TextView pressureValue = (TextView) pressureIndicator.findViewById(R.id.iconvalue);
        // Shows the pressure rounded to an integer in updateForecast, followed by a Pa suffix.
        pressureValue.setText(pressure + "Pa");
        //最后一个item，设置隐藏分割线
        pressureIndicator.findViewById(R.id.dash).setVisibility(View.INVISIBLE);
        humidityIndicator.findViewById(R.id.dash).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    void updateForecast() {
        timeHelper = new CalendarHelper();
        hourOfDay = timeHelper.getHour();

        View view = findViewById(R.id.minute_forcast_root_view);

        // Hours 6 through 18 inclusive get the day background, so 18:59 still counts as day and
        // 19:00 as night.
        if (hourOfDay >= 6 && hourOfDay <= 18) {
            AppUtils.setBackgroundCompat(view, ContextCompat.getDrawable(this, R.mipmap.bg_mohu_baitian));
        } else {
            AppUtils.setBackgroundCompat(view, ContextCompat.getDrawable(this, R.mipmap.bg_mohu_yewan));
        }

        //从Intent中获取分钟预报对象
        ConventionWeatherBean.TagObjectBean minuteForcast = (ConventionWeatherBean.TagObjectBean) getIntent().getSerializableExtra(FORECAST_KEY);
        String remind = minuteForcast.getRains().getDes();
        String city = (String) getIntent().getSerializableExtra(CITY_KEY);
        String address = (String) getIntent().getSerializableExtra(ADDRESS_KEY);
        locationText.setText(address);

        //获取环境气象数据，体感温度(四舍五入)
        temperature = "" + Math.round(Double.parseDouble(minuteForcast.getTemp()));
        wind = minuteForcast.getWind();
        humidity = "" + minuteForcast.getRh();

        AppContextHolder.peekInstance();
        remindText.setText(remind);
        cityText.setText(city);
        // The city text is filled but kept invisible, while the address label shows the location.
        cityText.setVisibility(View.INVISIBLE);
        tempText.setText(temperature + "°");

        pressure = ((int) Math.round(minuteForcast.getPs()));

        ConventionWeatherBean.TagObjectBean.RainsBean rainsBean = minuteForcast.getRains();


        //将图形的起始时间推进到当前时刻，丢弃已过去的数据
        long now = System.currentTimeMillis();
        //获取服务器最新的时刻
        long nowD = now;
        long nowO = rainsBean.getStarttime();
        //服务器数据在12小时内时才推进
        long cha = nowD - nowO;

        // Trimming happens only when the start time is in the past by at most 12 hours; future or
        // older data is shown as received. Example: start 10:00, interval 5 minutes, now 10:12;
        // the loop removes the 10:00, 10:05 and 10:10 samples and moves the start to 10:15. With
        // an interval of 0 the time never advances, so every sample is removed.
        if (cha > 0 && cha <= 12 * 3600 * 1000) {
            long packetTime = rainsBean.getStarttime();
            while (packetTime < now && rainsBean.getRains().size() != 0) {
                packetTime += (rainsBean.getInterval() * 1 * 60 * 1000);//按数据间隔(分钟)推进
                rainsBean.getRains().remove(0);
            }
            rainsBean.setStarttime(packetTime);
        }

        //没有数据则置空
        if (rainsBean.getRains().size() == 0) {
            // When nothing is left, the graph gets an empty array and the labels and rain level
            // are not updated.
            rainGraph.setData(new double[0]);
        } else {
            //赋值给分钟预报数据
            double[] buff = new double[rainsBean.getRains().size()];
            for (int i = 0; i < rainsBean.getRains().size(); i++) {
                buff[i] = rainsBean.getRains().get(i);
            }
            rainGraph.setData(buff);

            //设置横坐标轴的说明文字,其中横坐标是HH:mm的形式
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            String times[] = new String[rainsBean.getRains().size()];
            for (int i = 0; i < times.length; i++) {
                date.setTime(rainsBean.getStarttime() + (rainsBean.getInterval()) * i * 60 * 1000);
                times[i] = format.format(date);
            }
            rainGraph.setHorizontalAxisNotesValues(times);

            //设置降水强度
            String rainLeval = getIntent().getStringExtra(RAIN_LEVEL_KEY);

            int flag;

            switch (rainLeval) {
                case "无雨":
                    // No rain maps to -1, which skips setting a level; light rain, moderate rain
                    // and any unrecognised text all share the same value.
                    flag = -1;
                    break;
                case "小雨":
                    flag = 4387;
                    break;
                case "中雨":
                    flag = 4387;
                    break;
                case "大雨":
                    flag = 4388;
                    break;
                case "暴雨":
                    flag = 4389;
                    break;
                case "特大暴雨":
                    flag = 4390;
                    break;
                default:
                    flag = 4387;
                    break;
            }

            if (flag != -1) {
                rainFallView.setRainDropLevel(flag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The rain view is released before the activity is torn down.
        rainFallView.release();
        super.onDestroy();
    }

    /**
     * @param context        上下文
     * @param address        地址
     * @param city           城市
     * @param minuteForecast 分钟预报对象
     * @param rainLevel      降水强度
     */
    public static void launch(Context context, String address, String city, ConventionWeatherBean.TagObjectBean minuteForecast, String rainLevel) {
        // Every value travels as an extra in one Bundle, so the forecast bean must be
        // Serializable. The target screen reads these extras under the same keys and casts them
        // back.
        Intent intent = new Intent();
        intent.setClass(context, MinuteForcastActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CITY_KEY, city);
        bundle.putSerializable(ADDRESS_KEY, address);
        bundle.putSerializable(FORECAST_KEY, minuteForecast);
        bundle.putString(RAIN_LEVEL_KEY, rainLevel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
