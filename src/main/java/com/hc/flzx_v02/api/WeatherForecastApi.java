package com.hc.flzx_v02.api;

import com.hc.flzx_v02.bean.TenDayWeatherForcastBean;

import e.b.f;
import e.b_2;

//用于获得天气预报
public interface WeatherForecastApi {
    /**
     * Takes no arguments; everything requested is fixed in this annotation string.
     */
    @f(a = "FJnjFo3PIvT8FdnZLoonobgFoddSL7nNIEEjdEanL7i0dg")
    b_2<TenDayWeatherForcastBean> getTenDayWeatherForecast();
}
