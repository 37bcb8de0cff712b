/*
 * Turns a location string into an area code and address with the WeatherApi model's geocode call,
 * then fetches the usual weather for that code and shows it in the WeatherView. showHint starts
 * the chain. On a usable response it calls showConfirm with the adcode and the original hint, and
 * shows the address and city. Each failure path calls showWeather(null, false).
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.hc.flzx_v02.adapter.LocationAdapter;
import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.WeatherApi;
import com.hc.flzx_v02.model.impl.WeatherModel;
import com.hc.flzx_v02.view2.LoginView;
import com.hc.flzx_v02.view3.WeatherView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

public class WeatherPresenter extends ModelViewBase<WeatherApi, WeatherView> implements LoginView {
    private LocationAdapter geoService;

    public WeatherPresenter(@NonNull Context context, WeatherApi model, @NonNull WeatherView view) {
        super(context, model, view);
    }

    public WeatherPresenter(@NonNull Context context, @NonNull WeatherView view) {
        super(context, view);
    }

    @Override
    protected WeatherModel createModel() {
        return new WeatherModel(getContext(),getView().getRegistry());
    }
    @Override
    public void showConfirm(String appId, String version) {

        BaseSubscriber<OneResult<ConventionWeatherBean.TagObjectBean>> callback =
                new BaseSubscriber<OneResult<ConventionWeatherBean.TagObjectBean>>() {
            @Override
            public void handleData(OneResult<ConventionWeatherBean.TagObjectBean> convention) {
                // A missing tag object is reported exactly like an error, as showWeather(null,
                // false), so the view handles both the same way.
                if (convention.getTagObject()==null){
                    getView().showWeather(null,false);
                    return;
                }
                getView().showWeather(convention.getTagObject(),false);
                System.out.println("日常天气 ： " + convention.getTagObject());
            }

            @Override
            public void handleError(Throwable e) {
                getView().showWeather(null,false);
            }
        };

        getModel().getConventionWeather(appId, version,callback);
    }


    @Override
    public void showHint(final String hint) {
        retrofit2.Callback<Geocoder> callback = new retrofit2.Callback<Geocoder>() {
            @Override
            public void onResponse(retrofit2.Call<Geocoder> call, retrofit2.Response<Geocoder> response) {//经纬度 转换 正确返回
                Geocoder body = response.body();
                // Each nested field used below is checked first. If any is missing, the view gets
                // showWeather(null, false) and no weather request is made.
                if (body == null || body.getResult() == null || body.getResult().getAd_info() == null
                        || body.getResult().getAddress_component() == null) {
                    getView().showWeather(null,false);
                    return;
                }
                // The hint is passed as showConfirm's second argument, which goes to the model as
                // the version parameter. The weather request and the address display run
                // independently of each other.
                showConfirm(response.body().getResult().getAd_info().getAdcode(),hint);
                getView().showWeatherDetail(response.body().getResult().getAddress(),response.body().getResult().getAddress_component().getCity());
            }
            @Override
            public void onFailure(retrofit2.Call<Geocoder> call, Throwable throwable) {//经纬度 转换 错误返回
                // If getMessage returns null, string concatenation logs the word null rather than
                // throwing.
                Log.i("wen", throwable.getMessage() + "::" + hint);
                getView().showWeather(null,false);
            }
        };
        getModel().geocode(hint,callback);
    }

}
