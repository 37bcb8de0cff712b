/*
 * Fetches paged news items for a province through a NewsApi service built by ApiClient and hands
 * each result to the caller's Observer on the Android main thread. Both constructors create the
 * service straight away, so it is ready before any request is made.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.api.NewsApi;
import com.hc.flzx_v02.bean.FengLingNew;
import com.hc.flzx_v02.service2.FengLingNewApi;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;
import com.hc.flzx_v02.network.ApiClient;

public class FengLingRepository extends ContextPresenter implements FengLingNewApi {

    private NewsApi service;

    public FengLingRepository(Context context) {
        super(context);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(NewsApi.class);
    }


    /**
     * Here the registry goes only to ApiClient.create, while the superclass receives just the
     * context.
     */
    public FengLingRepository(Context context, LifecycleRegistry registry) {
        super(context);
        service = ApiClient.create(getContext(), registry).createService(NewsApi.class);
    }

    /**
     * The request is subscribed at once. observeOn moves only the Observer's events onto the main
     * thread.
     */
    @Override
    public void getFengLingNew(String province, int index, Observer<FengLingNew> callback) {
        service.searchNews(province, index)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
        System.out.println(" ############province,  page = "+province+" , "+index);
    }
}
