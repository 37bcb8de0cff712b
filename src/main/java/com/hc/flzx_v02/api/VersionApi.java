package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.VersionUpDate;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * device and version are sent as plain strings with no format enforced here.
 */
public interface VersionApi {
    //检查版本服务
    @e_2
    @o(a = "system/check/user")
    x<VersionUpDate> checkAppVersion(
            @c_2(a = "device") String device,
            @c_2(a = "version") String version
    );
}
