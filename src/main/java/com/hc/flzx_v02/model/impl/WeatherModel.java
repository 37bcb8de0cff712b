package com.hc.flzx_v02.model.impl;

import android.content.Context;

import b.a.ad;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.mvp.model.WeatherApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import e.m;

/**
 * 根据经纬度获取相应位置的常规气象 实现类
 */
public class WeatherModel extends ContextPresenter implements WeatherApi {

    private com.hc.flzx_v02.api.WeatherApi weatherApi;
    private String address;

    public WeatherModel(Context context) {
        super(context);
    }

    public WeatherModel(Context context, LifecycleRegistry registry) {
        super(context, registry);
    }

    /**
     * coordinate must hold at least two comma-separated numbers. The first is sent as latitude and
     * the second as longitude, so "30.5,114.3" gives lat 30.5 and lon 114.3. With no comma this
     * throws ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException,
     * before any request is made.
     */
    @Override
    public void getConventionWeather(String family_code, String coordinate, ad<OneResult<ConventionWeatherBean.TagObjectBean>> subscriber) {
        weatherApi = ApiClient.create(getContext(), getRegistry()).a(com.hc.flzx_v02.api.WeatherApi.class);
        String[] loction = coordinate.split(",");
        // A null area code is sent as "0" instead of null.
        if (family_code==null){
            family_code = "0";
        }
        weatherApi.getWeatherDetail(family_code,Double.valueOf(loction[0]), Double.valueOf(loction[1])).a(b.a.a.b.a_2.a()).d(subscriber);
        System.out.println("area = " + family_code + ", lat = " + Double.valueOf(loction[0]) +
                ", lon = " + Double.valueOf(loction[1]));
    }


    /**
     * 通过地图接口解析地址，返回地址信息
     */
    @Override
    public void geocode(String address, e.d_2<Geocoder> observer) {
        // Geocoding builds its own client against the map service host instead of going through
        // ApiClient, so getRegistry() is not applied here.
        m retrofit = new m.a_2()
                .a("http://apis.map.qq.com/")
                .a(e.a.a.a_2.a())
                .a();

        this.address = address;

        // This overwrites weatherApi. getConventionWeather rebuilds it from ApiClient on every
        // call, so the swap does not leak into weather requests.
        weatherApi = retrofit.a(com.hc.flzx_v02.api.WeatherApi.class);
        weatherApi.geocodeLocation(address, "1", "0", "json", "YOUR_MAP_API_KEY").a(observer);
    }
}
