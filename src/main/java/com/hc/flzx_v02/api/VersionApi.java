/*
 * Posts the device type and current version string and maps the server's reply into a
 * VersionUpDate.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.VersionUpDate;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VersionApi {
    //检查版本服务
    @FormUrlEncoded
    @POST("system/check/user")
    Observable<VersionUpDate> checkAppVersion(
            @Field("device") String device,
            @Field("version") String version
    );
}
