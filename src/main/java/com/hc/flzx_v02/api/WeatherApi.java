/*
 * Gathers weather data: a detail for an area and point, a weather report, reverse geocoding of
 * coordinates to an administrative region, and raw downloads from arbitrary URLs. Only the detail
 * call is an Observable; the rest return Call objects run with execute or enqueue.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.hc.flzx_v02.bean.ConventionWeatherBean;
import com.hc.flzx_v02.bean.Geocoder;
import com.hc.flzx_v02.bean.WeathReport;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

public interface WeatherApi {
    //获取气象信息详情
    @FormUrlEncoded
    @POST("weather/getDetail/user")
    Observable<OneResult<ConventionWeatherBean.TagObjectBean>> getWeatherDetail(
            @Field("area") String area,
            @Field("lat") double lat,
            @Field("lon") double lon);

    //获取气象报告
    @FormUrlEncoded
    @POST("http://203.0.113.10:8060/whisperServer/soapClient.php/")
    Call<WeathReport> getWeatherReport(@Field("fun") String fun);

    //根据经纬度获得行政区域
    @GET("ws/geocoder/v1/")
    Call<Geocoder> geocodeLocation(
            @Query("location") String location,
            @Query("coord_type") String coord_type,
            @Query("get_poi") String get_poi,
            @Query("output") String output,
            @Query("key") String key
    );

    //根据动态链接进行下载
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
