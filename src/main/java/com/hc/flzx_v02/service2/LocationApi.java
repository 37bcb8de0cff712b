/*
 * Declares token-authorized calls that read the list of stored locations and create or update one.
 * Create and update take the same arguments: coordinates, province, city and general codes, and an
 * address. Both report a User result through an RxJava Observer, while the list call reports a
 * ListResult of LocationInfo.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

public interface LocationApi {

  /**
   * 获取历史访问地址
   */
  void getLocations(String access_token, Observer<ListResult<LocationInfo>> subscriber);

  /**
   * 创建历史访问地址
   */
  void uploadLocation(String access_token,
                      double latitude,
                      double longitude,
                      String provinceCode,
                      String cityCode,
                      String generalCode,
                      String address,
                      Observer<OneResult<User>> subscriber);

  /**
   * 更新访问位置
   */
  void updateLocation(String access_token,
                      double latitude,
                      double longitude,
                      String provinceCode,
                      String cityCode,
                      String generalCode,
                      String address,
                      Observer<OneResult<User>> subscriber);

}
