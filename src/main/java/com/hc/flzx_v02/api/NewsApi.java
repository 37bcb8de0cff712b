package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.FengLingNew;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * Results are filtered by province and fetched one page per call.
 */
public interface NewsApi {

    //获取新闻列表
    @e_2
    @o(a = "news/search/user")
    x<FengLingNew> searchNews(
            @c_2(a = "province") String province,
            @c_2(a = "page") int page);
}
