package com.hc.flzx_v02.model.impl;

import android.content.Context;

import c.af;

import com.hc.flzx_v02.service2.DownloadApi;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import e.m;

/**
 * Downloads a file by URL through a separately built client on a fixed host. It does not use
 * ApiClient or the lifecycle registry.
 */
public class LegacyApiModel extends ContextPresenter implements DownloadApi {

    private com.hc.flzx_v02.api.WeatherApi legacyApi;

    public LegacyApiModel(Context context) {
        super(context);
    }

    public LegacyApiModel(Context context, LifecycleRegistry registry) {
        super(context, registry);
    }

    @Override
    public void downloadFile(String url, e.d_2<af> observer) {
        m retrofit = new m.a_2()
                .a("http://203.0.113.10:8060/")
                .a(e.a.a.a_2.a())
                .a();
        // A new client and API are built on every download call.
        legacyApi = retrofit.a(com.hc.flzx_v02.api.WeatherApi.class);
        legacyApi.downloadFileByUrl(url).a(observer);
    }
}
