/*
 * Fetches one page of news for a province, posted as a form, with the whole reply mapped into a
 * single FengLingNew.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.FengLingNew;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {

    //获取新闻列表
    @FormUrlEncoded
    @POST("news/search/user")
    Observable<FengLingNew> searchNews(
            @Field("province") String province,
            @Field("page") int page);
}
