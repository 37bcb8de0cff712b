/*
 * Downloads a file by URL through Retrofit and hands the raw response body to the caller's
 * Callback. Every call builds a fresh Retrofit client with a fixed base URL and a Gson converter,
 * and the service it creates replaces the stored one.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import okhttp3.ResponseBody;

import com.hc.flzx_v02.service2.DownloadApi;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LegacyApiModel extends ContextPresenter implements DownloadApi {

    private com.hc.flzx_v02.api.WeatherApi legacyApi;

    public LegacyApiModel(Context context) {
        super(context);
    }

    public LegacyApiModel(Context context, LifecycleRegistry registry) {
        super(context, registry);
    }

    @Override
    public void downloadFile(String url, Callback<ResponseBody> observer) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8060/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        legacyApi = retrofit.create(com.hc.flzx_v02.api.WeatherApi.class);
        // enqueue returns at once, and the response or failure reaches observer asynchronously
        // through Retrofit.
        legacyApi.downloadFileByUrl(url).enqueue(observer);
    }
}
