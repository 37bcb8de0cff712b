/*
 * Declares a token-authorized weather fetch, reported through an RxJava Observer, and a geocode
 * lookup from a coordinate string, reported through a Retrofit Callback.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.base.OneResult;
import retrofit2.Callback;

public interface WeatherApi {
  /**
   * @param subscriber result callback
   */
  void getConventionWeather(String accessToken, String value, Observer<OneResult<ConventionWeatherBean.TagObjectBean>>
      subscriber);

  /**
   * The parameter named subscriber is a Retrofit Callback, not an Observer.
   */
  void geocode(String latlngStr, Callback<Geocoder> subscriber);

}
