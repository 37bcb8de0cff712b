/*
 * Declares one version check keyed by app name and version name, delivering VersionUpDate.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.VersionUpDate;

public interface VersionApi {
  void checkVersion(
      String appName,
      String verName,
      Observer<VersionUpDate> result);
}
