/*
 * Pages through two reminder feeds: a province-wide list keyed by province and page, and warm
 * reminders keyed by userId and page. Each reply is mapped to its own bean rather than a
 * ListResult.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReminderApi {
    //获取友知会列表
    @FormUrlEncoded
    @POST("friendlyreminder/search/user")
    Observable<FriendlyReminder> searchReminders(
            @Field("province") String province,
            @Field("page") int page);

    //暖提醒
    @FormUrlEncoded
    @POST("remindarea/findByType/user")
    Observable<WarmRemindBean> findWarmRemind(
            @Field("userId") String userId,
            @Field("page") int page);
}
