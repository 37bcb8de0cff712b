package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * lat comes before lon here, as in WeatherApi.getWeatherDetail but unlike AddressApi and
 * ProductApi. Both are double, so swapped arguments still compile.
 */
public interface RiskRemindApi {
    //获取当前风险提醒
    @e_2
    @o(a = "remind/current/user")
    x<OneResult<RiskRemind.TagObjectBean>> getCurrentRiskRemind(
            @c_2(a = "userId") String userId,
            @c_2(a = "lat") double lat,
            @c_2(a = "lon") double lon
    );
}
