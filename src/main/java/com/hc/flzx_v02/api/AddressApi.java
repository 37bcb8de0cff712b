package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.LocationInfo;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * deleteAddress sends the same seven values as addAddress, so an address is matched by all its
 * fields rather than by an id. Coordinates are double, with lon before lat.
 */
public interface AddressApi {
    //地址公共服务类
    //查询地址
    @e_2
    @o(a = "user/address/search/user")
    x<ListResult<LocationInfo>> listAddresses(@c_2(a = "userId") String userId);

    //添加地址
    @e_2
    @o(a = "user/address/add/user")
    x<OneResult<User>> addAddress(
            @c_2(a = "userId") String userId,
            @c_2(a = "lon") double lon,
            @c_2(a = "lat") double lat,
            @c_2(a = "province") String province,
            @c_2(a = "city") String city,
            @c_2(a = "county") String county,
            @c_2(a = "address") String address
    );

    //删除地址
    @e_2
    @o(a = "user/address/delete/user")
    x<OneResult<User>> deleteAddress(
            @c_2(a = "userId") String userId,
            @c_2(a = "lon") double lon,
            @c_2(a = "lat") double lat,
            @c_2(a = "province") String province,
            @c_2(a = "city") String city,
            @c_2(a = "county") String county,
            @c_2(a = "address") String address);

}
