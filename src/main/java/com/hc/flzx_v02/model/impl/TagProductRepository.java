/*
 * Lists the available custom-product tags and creates a custom product for a user from chosen
 * conditions, using a CustomProductApi service built by ApiClient. Results reach the caller's
 * Observer on the Android main thread.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.api.CustomProductApi;
import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.CustomConditionApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import java.util.Map;

public class TagProductRepository extends ContextPresenter implements CustomConditionApi {

    private CustomProductApi service;

    public TagProductRepository(Context context) {
        super(context);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(CustomProductApi.class);
    }

    public TagProductRepository(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initService();
    }

    @Override
    public void getTagList(Observer<ListResult<CustomConditionBean.TagObjectBean>> callback) {
        service.listAllTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * conditions is forwarded unchanged to createCustomProduct, together with the user id and
     * product name. The created product comes back as a single result.
     */
    @Override
    public void getProduct(String userId, String proName, Map<String, Object> conditions,
                           Observer<OneResult<Product>> callback) {
        service.createCustomProduct(userId, proName, conditions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
