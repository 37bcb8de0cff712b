/*
 * Checks the app version for a login id and token and delivers the VersionUpDate result to an
 * RxJava Observer. Each call builds the service through ApiClient from this presenter's context
 * and lifecycle registry.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.flzx_v02.service2.VersionApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

public class VersionUpdateModel extends ContextPresenter implements VersionApi {

    private com.hc.flzx_v02.api.VersionApi versionApi;

    public VersionUpdateModel(Context context) {
        super(context);
    }

    public VersionUpdateModel(Context context, LifecycleRegistry registry) {
        super(context, registry);
    }

    @Override
    public void checkVersion(String loginId, String token, Observer<VersionUpDate> subscriber) {
        versionApi = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.VersionApi.class);
        // observeOn moves onNext, onError and onComplete to the Android main thread, so subscriber
        // can update views directly.
        versionApi.checkAppVersion(loginId,token).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
