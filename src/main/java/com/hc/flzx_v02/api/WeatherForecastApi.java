/*
 * Fetches a ten-day forecast from one fixed relative path, resolved against the Retrofit base URL.
 */
package com.hc.flzx_v02.api;

import com.hc.flzx_v02.bean.TenDayWeatherForcastBean;

import retrofit2.http.GET;
import retrofit2.Call;

//用于获得天气预报
public interface WeatherForecastApi {
    @GET("FJnjFo3PIvT8FdnZLoonobgFoddSL7nNIEEjdEanL7i0dg")
    Call<TenDayWeatherForcastBean> getTenDayWeatherForecast();
}
