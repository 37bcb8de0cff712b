package com.hc.flzx_v02.model.impl;

import android.content.Context;

import b.a.ad;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;
import com.hc.flzx_v02.model.service.ReminderApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

/**
 * Repository for reminder lists. It implements the model-side ReminderApi and delegates to the
 * network-side ReminderApi of the same simple name.
 */
public class FriendlyReminderRepository extends ContextPresenter implements ReminderApi {

    private com.hc.flzx_v02.api.ReminderApi service;

    public FriendlyReminderRepository(Context context) {
        // Passes a null registry so both constructors end in initService and the service is always
        // created.
        this(context, null);
    }

    public FriendlyReminderRepository(Context context, LifecycleRegistry registry) {
        super(context,registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.ReminderApi.class);
    }

    @Override
    public void getFriendlyReminder(String userId, int index, ad<FriendlyReminder> callback) {
        service.searchReminders(userId, index)
               .a(b.a.a.b.a_2.a())
               .d(callback);
    }

    @Override
    public void getWarmRemind(String userId, int index, ad<WarmRemindBean> callback) {
        service.findWarmRemind(userId, index)
               .a(b.a.a.b.a_2.a())
               .d(callback);
    }
}
