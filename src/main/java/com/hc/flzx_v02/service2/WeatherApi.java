package com.hc.flzx_v02.service2;

import b.a.ad;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.base.OneResult;

public interface WeatherApi {
  /**
   * @param subscriber result callback
   */
  void getConventionWeather(String accessToken, String value, ad<OneResult<ConventionWeatherBean.TagObjectBean>>
      subscriber);

  /**
   * Both coordinates travel in one string, no token is sent, and the reply type differs from
   * getConventionWeather.
   */
  void geocode(String latlngStr, e.d_2<Geocoder> subscriber);

}
