/*
 * Fetches every selectable tag, then creates a named custom product for a user from the chosen
 * elements.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

/**
 * listAllTags posts with no form fields, so it carries no form annotation. In createCustomProduct
 * each map entry becomes its own form field beside userId and proName, and Retrofit rejects a null
 * key or value in that map.
 */
public interface CustomProductApi {
    //获取所有tag
    @POST("proele/list/all/user")
    Observable<ListResult<CustomConditionBean.TagObjectBean>> listAllTags();

    //自定义产品
    @FormUrlEncoded
    @POST("user/pro/self/define/user")
    Observable<OneResult<Product>> createCustomProduct(
            @Field("userId") String userId,
            @Field("proName") String proName,
            @FieldMap Map<String, Object> elements
    );
}
