/*
 * Declares two asynchronous calls: fetching the tag list, and fetching one product for a token, a
 * type and a map of conditions. Both deliver results through RxJava Observers.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import java.util.Map;

public interface CustomConditionApi {
  void getTagList(Observer<ListResult<CustomConditionBean.TagObjectBean>> subscriber);

  void getProduct(String token, String type, Map<String, Object> conditions,
      Observer<OneResult<Product>> subscriber);

}
