package com.hc.flzx_v02.service2;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public interface DownloadApi {

  /**
   * Takes only the address string, with no token; the callback is typed on ResponseBody, not a bean.
   */
  void downloadFile(String address, Callback<ResponseBody> callback);

}
