/*
 * Sends a user's address operations to an AddressApi service built by ApiClient, and delivers each
 * server result to the caller's Observer on the Android main thread. Each constructor builds the
 * service from the context and registry that the superclass holds after construction.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.api.AddressApi;
import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.LocationApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

public class LocationRepository extends ContextPresenter implements LocationApi {

    private AddressApi service;

    public LocationRepository(Context context) {
        super(context);
        initService();
    }

    public LocationRepository(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(AddressApi.class);
    }

    /**
     * Fetches the list of addresses stored for the user.
     */
    @Override
    public void getLocations(String userId, Observer<ListResult<LocationInfo>> callback) {
        service.listAddresses(userId)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
    }

    /**
     * Sends the coordinates and address fields through the service's addAddress call. The single
     * result wraps a User.
     */
    @Override
    public void updateLocation(String userId, double longitude, double latitude, String country, String province, String streetName, String rank, Observer<OneResult<User>> callback) {
        service.addAddress(userId, longitude, latitude, country, province, streetName, rank)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Passes the same seven values, in the same order, to the service's deleteAddress call.
     */
    @Override
    public void uploadLocation(String userId, double longitude, double latitude, String country, String province, String streetName, String rank, Observer<OneResult<User>> callback) {
        service.deleteAddress(userId, longitude, latitude, country, province, streetName, rank)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
