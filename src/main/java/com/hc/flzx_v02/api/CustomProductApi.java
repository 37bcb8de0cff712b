package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.c_2;
import e.b.d_2;
import e.b.e_2;
import e.b.o;

import java.util.Map;

/**
 * createCustomProduct sends userId and proName along with every entry of elements. Tags from
 * listAllTags come back as CustomConditionBean.TagObjectBean.
 */
public interface CustomProductApi {
    //获取所有tag
    @o(a = "proele/list/all/user")
    x<ListResult<CustomConditionBean.TagObjectBean>> listAllTags();

    //自定义产品
    @e_2
    @o(a = "user/pro/self/define/user")
    x<OneResult<Product>> createCustomProduct(
            @c_2(a = "userId") String userId,
            @c_2(a = "proName") String proName,
            @d_2 Map<String, Object> elements
    );
}
