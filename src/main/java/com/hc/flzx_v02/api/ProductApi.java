/*
 * Covers product lookup and custom products: filtered and paged listing, name search, detail views
 * for experience and self-defined products, subscription toggles and saving edited parameters. GET
 * calls carry their arguments as query parameters, while POST calls send url-encoded forms. Lists
 * come back in ListResult and single items in OneResult, except for a few endpoints that map to
 * their own beans. No path starts with a slash, so each resolves under the base URL's path.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * Coordinates go out as float lon and lat, unlike the doubles used by the address and weather
 * interfaces, so callers narrow them first. listProductsPage leaves pageId and pageCount to the
 * caller and does not bound them. In saveSelfDefinedProduct every map entry becomes its own form
 * field beside userId, proName, lon and lat. getSelfProductsDetail repeats proId once per list
 * element, so ids a and b send proId=a&proId=b, and an empty list sends no proId at all. Its
 * OneResult has no type argument, so the payload is untyped.
 */
public interface ProductApi {
    //产品的公共服务接口
    //搜索某用户下的产品
    @FormUrlEncoded
    @POST("user/searchproductbyuserid/user")
    Observable<ListResult<Product>> searchProductsByProvince(@Field("userId") String userId, @Field("province") String province);

    //分种类和用户查询产品信息
    @FormUrlEncoded
    @POST("user/searchclassifiedproductbyuserid/user")
    Observable<ListResult<Product>> listUserProductsByCategory(@Field("userId") String userId, @Field("categId") int categId);

    //获取产品的种类
    @GET("pro/list/category/pro")
    Observable<ListResult<Category>> listCategories();

    //根据种类查找并分页
    @GET("pro/list/pageproduct/pro")
    Observable<ListResult<Product>> listProductsPage(@Query("userId") String userId, @Query("categId") int categId, @Query("pageId") int pageId, @Query("pageCount") int pageCount);

    //根据名字和种类搜索相关商品
    @GET("pro/search/productname/pro")
    Observable<ListResult<Product>> searchProductsByName(@Query("proName") String proName);

    /**
     * Same endpoint as searchProductsByName with categId added as a second query parameter, for
     * example proName=x&categId=3.
     */
    @GET("pro/search/productname/pro")
    Observable<ListResult<Product>> searchProductsByNameAndCategory(@Query("proName") String proName,@Query("categId") int categId);

    //获取产品信息
    //体验产品展示
    @FormUrlEncoded
    @POST("pro/outexpone/current/pro")
    Observable<OneResult<ProductDetail>> getExpProductDetail(
            @Field("userId") String userId,
            @Field("proId") String proId,
            @Field("lon") float lon,
            @Field("lat") float lat
    );

    //订阅体验产品
    @FormUrlEncoded
    @POST("user/pro/exp/subver/user/")
    Observable<OneResult<Product>> subscribeExpProduct(
            @Field("userId") String userId,
            @Field("proId") String proId
    );

    //取消订阅体验产品
    @FormUrlEncoded
    @POST("user/pro/exp/unsubver/user/")
    Observable<OneResult<Product>> unsubscribeExpProduct(
            @Field("userId") String userId,
            @Field("proId") String proId
    );

    //自定义产品展示
    @FormUrlEncoded
    @POST("pro/outselfone/current/pro")
    Observable<OneResult<ProductDetail>> getSelfProductDetail(
            @Field("userId") String userId,
            @Field("proId") String proId,
            @Field("lon") float lon,
            @Field("lat") float lat
    );

    //获取所有产品
    @GET("pro/list/all/pro")
    Observable<ListResult<Product>> listAllProducts();

    //获取产品的参数和产品元素
    @FormUrlEncoded
    @POST("pro/search/productelesid/user")
    Observable<ProductPramas> getProductElements(@Field("proId") String proId);

    //保存自定义产品
    @FormUrlEncoded
    @POST("user/pro/self/defineandoutselfone/user")
    Observable<ProductEdit> saveSelfDefinedProduct(
            @Field("userId") String userId,
            @Field("proName") String proName,
            @Field("lon") float lon,
            @Field("lat") float lat,
            @FieldMap Map<String, Object> fields
    );

    //获取新产品
    @FormUrlEncoded
    @POST("user/getNewProduct/user")
    Observable<NewProductBean> getNewProduct(@Field("userId") String userId);

    //获取自定义产品详情
    @FormUrlEncoded
    @POST("pro/outself/current/pro")
    Observable<OneResult> getSelfProductsDetail(
            @Field("userId") String userId,
            @Field("proId") List<String> proIds,
            @Field("lon") float lon,
            @Field("lat") float lat
    );


}
