/*
 * Weather view contract showing a ConventionWeatherBean.TagObjectBean with a flag, or a detail
 * from address and comment strings.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.library.contract.LifecycleContract;

public interface WeatherView extends LifecycleContract {
    void showWeather(ConventionWeatherBean.TagObjectBean tagObjectBean, boolean z);

    void showWeatherDetail(String address, String comment);
}
