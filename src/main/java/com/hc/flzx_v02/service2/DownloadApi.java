package com.hc.flzx_v02.service2;

import c.af;

public interface DownloadApi {

  /**
   * Takes only the address string, with no token; the callback is typed on af, not a bean.
   */
  void downloadFile(String address, e.d_2<af> callback);

}
