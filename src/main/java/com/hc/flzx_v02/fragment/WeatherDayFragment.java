/*
 * Shows one day of a multi-day weather forecast. createView reads the day from the fragment
 * arguments and writes its date, icon, state, temperature range, wind, sunrise and sunset into the
 * inflated layout.
 */
package com.hc.flzx_v02.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.SeveralDaysViewPagerInfo;
import com.hc.library.fragment.BaseFragment;

/**
 * One day of SeveralDaysActivity. The day comes as the argument "msg".
 */
public class WeatherDayFragment extends BaseFragment {

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int viewType) {
        View view = inflater.inflate(R.layout.fragment_weather_day, container, false);
        // The creator must put a SeveralDaysViewPagerInfo under "msg". It is read once, so the
        // page keeps showing the day as it was when the view was built. The temperature line joins
        // the two values, e.g. max 30 and min 20 give "30° / 20°".
        SeveralDaysViewPagerInfo info = (SeveralDaysViewPagerInfo) getArguments().getSerializable("msg");

        ((TextView) view.findViewById(R.id.tv_weather_day_date)).setText(info.time);
        ((ImageView) view.findViewById(R.id.iv_weather_day_icon)).setImageResource(info.getWeatherIcon());
        ((TextView) view.findViewById(R.id.tv_weather_day_state)).setText(info.getWeatherState());
        ((TextView) view.findViewById(R.id.tv_weather_day_temp)).setText(info.getMaxTemp() + "° / " + info.getMinTemp() + "°");
        ((TextView) view.findViewById(R.id.tv_weather_day_wind)).setText(info.getWindState());
        // SeveralDaysActivity puts the sunrise and sunset times in the last two fields.
        ((TextView) view.findViewById(R.id.tv_weather_day_sunrise)).setText("日出 " + info.getAirQuality());
        ((TextView) view.findViewById(R.id.tv_weather_day_sunset)).setText("日落 " + info.getAirHumid());
        return view;
    }
}
