package com.hc.flzx_v02.service2;

import b.a.ad;

import com.hc.flzx_v02.bean.VersionUpDate;

public interface VersionApi {
  /**
   * Checks by app name and version name only, with no token.
   */
  void checkVersion(
      String appName,
      String verName,
      ad<VersionUpDate> result);
}
