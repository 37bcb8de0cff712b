package com.hc.flzx_v02.api;

import b.a.x;

import c.af;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.WeathReport;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.c_2;
import e.b.e_2;
import e.b.f;
import e.b.o;
import e.b.t;
import e.b.w;
import e.b_2;

/**
 * getWeatherReport's annotation holds a complete address rather than a relative path.
 * downloadFileByUrl takes its whole target at call time. geocodeLocation expects both coordinates
 * packed into the one location string.
 */
public interface WeatherApi {
    //获取气象信息详情
    @e_2
    @o(a = "weather/getDetail/user")
    x<OneResult<ConventionWeatherBean.TagObjectBean>> getWeatherDetail(
            @c_2(a = "area") String area,
            @c_2(a = "lat") double lat,
            @c_2(a = "lon") double lon);

    //获取气象报告
    @e_2
    @o(a = "http://203.0.113.10:8060/whisperServer/soapClient.php/")
    b_2<WeathReport> getWeatherReport(@c_2(a = "fun") String fun);

    //根据经纬度获得行政区域
    @f(a = "ws/geocoder/v1/")
    b_2<Geocoder> geocodeLocation(
            @t(a = "location") String location,
            @t(a = "coord_type") String coord_type,
            @t(a = "get_poi") String get_poi,
            @t(a = "output") String output,
            @t(a = "key") String key
    );

    //根据动态链接进行下载
    @f
    b_2<af> downloadFileByUrl(@w String fileUrl);
}
