/*
 * Declares the Retrofit endpoints for a user's saved addresses: listing them, adding one and
 * deleting one, each posted as a url-encoded form keyed by userId. Responses arrive as RxJava
 * Observables, so no request goes out until something subscribes.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Delete carries no address id. It sends the same lon, lat, province, city, county and address
 * fields as add, so the caller must repeat those values to name the entry being removed. Add and
 * delete both return the user wrapped in OneResult.
 */
public interface AddressApi {
    //地址公共服务类
    //查询地址
    @FormUrlEncoded
    @POST("user/address/search/user")
    Observable<ListResult<LocationInfo>> listAddresses(@Field("userId") String userId);

    //添加地址
    @FormUrlEncoded
    @POST("user/address/add/user")
    Observable<OneResult<User>> addAddress(
            @Field("userId") String userId,
            @Field("lon") double lon,
            @Field("lat") double lat,
            @Field("province") String province,
            @Field("city") String city,
            @Field("county") String county,
            @Field("address") String address
    );

    //删除地址
    @FormUrlEncoded
    @POST("user/address/delete/user")
    Observable<OneResult<User>> deleteAddress(
            @Field("userId") String userId,
            @Field("lon") double lon,
            @Field("lat") double lat,
            @Field("province") String province,
            @Field("city") String city,
            @Field("county") String county,
            @Field("address") String address);

}
