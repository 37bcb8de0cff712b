/*
 * Loads two kinds of paged reminder data for a user from a ReminderApi service built by ApiClient,
 * and delivers each result to the caller's Observer on the Android main thread. The one-argument
 * constructor passes a null registry to the two-argument one, so every instance builds its service
 * the same way, from the context and registry the superclass holds.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;
import com.hc.flzx_v02.service2.ReminderApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

public class FriendlyReminderRepository extends ContextPresenter implements ReminderApi {

    private com.hc.flzx_v02.api.ReminderApi service;

    public FriendlyReminderRepository(Context context) {
        this(context, null);
    }

    public FriendlyReminderRepository(Context context, LifecycleRegistry registry) {
        super(context,registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.ReminderApi.class);
    }

    /**
     * The call subscribes immediately. Both results and errors arrive only through the given
     * Observer.
     */
    @Override
    public void getFriendlyReminder(String userId, int index, Observer<FriendlyReminder> callback) {
        service.searchReminders(userId, index)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
    }

    @Override
    public void getWarmRemind(String userId, int index, Observer<WarmRemindBean> callback) {
        service.findWarmRemind(userId, index)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
    }
}
