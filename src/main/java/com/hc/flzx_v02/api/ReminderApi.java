package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * searchReminders pages by province and findWarmRemind pages by userId. Both return their bean
 * directly, with no OneResult or ListResult wrapper.
 */
public interface ReminderApi {
    //获取友知会列表
    @e_2
    @o(a = "friendlyreminder/search/user")
    x<FriendlyReminder> searchReminders(
            @c_2(a = "province") String province,
            @c_2(a = "page") int page);

    //暖提醒
    @e_2
    @o(a = "remindarea/findByType/user")
    x<WarmRemindBean> findWarmRemind(
            @c_2(a = "userId") String userId,
            @c_2(a = "page") int page);
}
