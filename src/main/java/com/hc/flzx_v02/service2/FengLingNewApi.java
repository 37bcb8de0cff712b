package com.hc.flzx_v02.service2;

import b.a.ad;

import com.hc.flzx_v02.bean.FengLingNew;

public interface FengLingNewApi {
  /**
   * Fetches FengLingNew content one page at a time, using accessToken.
   */
  void getFengLingNew(
      String accessToken,
      int page,
      ad<FengLingNew> result);
}
