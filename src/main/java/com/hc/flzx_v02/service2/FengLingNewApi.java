/*
 * Declares one token-authorized, paged fetch that delivers FengLingNew to an Observer.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.FengLingNew;

public interface FengLingNewApi {
  void getFengLingNew(
      String accessToken,
      int page,
      Observer<FengLingNew> result);
}
