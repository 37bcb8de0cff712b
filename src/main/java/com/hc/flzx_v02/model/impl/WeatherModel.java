/*
 * Fetches the regular weather for an area code and a coordinate pair through an RxJava service,
 * and resolves an address through a geocoding endpoint with a Retrofit Callback. Both methods
 * rebuild the shared weatherApi field before using it, so it holds whichever service was created
 * last: the ApiClient one or the fixed-base-URL one.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.WeatherApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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

    @Override
    public void getConventionWeather(String family_code, String coordinate, Observer<OneResult<ConventionWeatherBean.TagObjectBean>> subscriber) {
        weatherApi = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.WeatherApi.class);
        // coordinate is "lat,lon". For "30.5,114.3", 30.5 is sent as the first double and 114.3 as
        // the second. Input with no comma throws ArrayIndexOutOfBoundsException, and a non-numeric
        // part throws NumberFormatException, both before any request is sent.
        String[] loction = coordinate.split(",");
        if (family_code==null){
            family_code = "0";
        }
        weatherApi.getWeatherDetail(family_code,Double.valueOf(loction[0]), Double.valueOf(loction[1])).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        System.out.println("area = " + family_code + ", lat = " + Double.valueOf(loction[0]) +
                ", lon = " + Double.valueOf(loction[1]));
    }


    /**
     * 通过地图接口解析地址，返回地址信息
     */
    @Override
    public void geocode(String address, Callback<Geocoder> observer) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://apis.map.qq.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.address = address;

        weatherApi = retrofit.create(com.hc.flzx_v02.api.WeatherApi.class);
        // Apart from address, every argument is a constant, so lookups differ only by address. The
        // reply reaches observer asynchronously.
        weatherApi.geocodeLocation(address, "1", "0", "json", "YOUR_MAP_API_KEY").enqueue(observer);
    }
}
