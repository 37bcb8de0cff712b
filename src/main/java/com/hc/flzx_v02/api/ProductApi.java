package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.c_2;
import e.b.d_2;
import e.b.e_2;
import e.b.f;
import e.b.o;
import e.b.t;

import java.util.List;
import java.util.Map;

/**
 * Coordinates here are float, while AddressApi and RiskRemindApi use double.
 * searchProductsByProvince posts to the by-userid path and sends userId together with province.
 * listProductsPage pages with pageId and pageCount. getSelfProductsDetail sends every id in proIds
 * under the single key "proId". It returns OneResult with no type argument, so the payload type is
 * not fixed here.
 */
public interface ProductApi {
    //产品的公共服务接口
    //搜索某用户下的产品
    @e_2
    @o(a = "user/searchproductbyuserid/user")
    x<ListResult<Product>> searchProductsByProvince(@c_2(a = "userId") String userId, @c_2(a = "province") String province);

    //分种类和用户查询产品信息
    @e_2
    @o(a = "user/searchclassifiedproductbyuserid/user")
    x<ListResult<Product>> listUserProductsByCategory(@c_2(a = "userId") String userId, @c_2(a = "categId") int categId);

    //获取产品的种类
    @f(a = "pro/list/category/pro")
    x<ListResult<Category>> listCategories();

    //根据种类查找并分页
    @f(a = "pro/list/pageproduct/pro")
    x<ListResult<Product>> listProductsPage(@t(a = "userId") String userId, @t(a = "categId") int categId, @t(a = "pageId") int pageId, @t(a = "pageCount") int pageCount);

    //根据名字和种类搜索相关商品
    @f(a = "pro/search/productname/pro")
    x<ListResult<Product>> searchProductsByName(@t(a = "proName") String proName);

    /**
     * Uses the same path as searchProductsByName; the only difference is that categId is sent as
     * well.
     */
    @f(a = "pro/search/productname/pro")
    x<ListResult<Product>> searchProductsByNameAndCategory(@t(a = "proName") String proName,@t(a = "categId") int categId);

    //获取产品信息
    //体验产品展示
    @e_2
    @o(a = "pro/outexpone/current/pro")
    x<OneResult<ProductDetail>> getExpProductDetail(
            @c_2(a = "userId") String userId,
            @c_2(a = "proId") String proId,
            @c_2(a = "lon") float lon,
            @c_2(a = "lat") float lat
    );

    //订阅体验产品
    @e_2
    @o(a = "user/pro/exp/subver/user/")
    x<OneResult<Product>> subscribeExpProduct(
            @c_2(a = "userId") String userId,
            @c_2(a = "proId") String proId
    );

    //取消订阅体验产品
    @e_2
    @o(a = "user/pro/exp/unsubver/user/")
    x<OneResult<Product>> unsubscribeExpProduct(
            @c_2(a = "userId") String userId,
            @c_2(a = "proId") String proId
    );

    //自定义产品展示
    @e_2
    @o(a = "pro/outselfone/current/pro")
    x<OneResult<ProductDetail>> getSelfProductDetail(
            @c_2(a = "userId") String userId,
            @c_2(a = "proId") String proId,
            @c_2(a = "lon") float lon,
            @c_2(a = "lat") float lat
    );

    //获取所有产品
    @f(a = "pro/list/all/pro")
    x<ListResult<Product>> listAllProducts();

    //获取产品的参数和产品元素
    @e_2
    @o(a = "pro/search/productelesid/user")
    x<ProductPramas> getProductElements(@c_2(a = "proId") String proId);

    //保存自定义产品
    @e_2
    @o(a = "user/pro/self/defineandoutselfone/user")
    x<ProductEdit> saveSelfDefinedProduct(
            @c_2(a = "userId") String userId,
            @c_2(a = "proName") String proName,
            @c_2(a = "lon") float lon,
            @c_2(a = "lat") float lat,
            @d_2 Map<String, Object> fields
    );

    //获取新产品
    @e_2
    @o(a = "user/getNewProduct/user")
    x<NewProductBean> getNewProduct(@c_2(a = "userId") String userId);

    //获取自定义产品详情
    @e_2
    @o(a = "pro/outself/current/pro")
    x<OneResult> getSelfProductsDetail(
            @c_2(a = "userId") String userId,
            @c_2(a = "proId") List<String> proIds,
            @c_2(a = "lon") float lon,
            @c_2(a = "lat") float lat
    );


}
