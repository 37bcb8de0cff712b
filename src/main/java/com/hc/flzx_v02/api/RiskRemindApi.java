/*
 * Asks the server for the risk reminder at a user's current position, returning its TagObjectBean
 * inside OneResult.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The parameter order is lat then lon, the reverse of AddressApi, and both are doubles, so a
 * positional mix-up swaps the coordinates without a compile error.
 */
public interface RiskRemindApi {
    //获取当前风险提醒
    @FormUrlEncoded
    @POST("remind/current/user")
    Observable<OneResult<RiskRemind.TagObjectBean>> getCurrentRiskRemind(
            @Field("userId") String userId,
            @Field("lat") double lat,
            @Field("lon") double lon
    );
}
