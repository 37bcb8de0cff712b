/*
 * Declares a fetch of risk reminders for a latitude and longitude, and a builder that turns remind
 * settings into a View.
 */
package com.hc.flzx_v02.service2;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.bean.base.OneResult;

import java.util.List;

public interface RiskRemindApi {

  void getRiskRemind(String access_token, double latitude, double longitude,
                     Observer<OneResult<RiskRemind.TagObjectBean>> subscriber);

  /**
   * Unlike the fetch, this call returns its result directly, building a View from the settings
   * list with a Context and a Handler.
   */
  View createRemindView(Context context, List<RiskRemind.TagObjectBean.RemindsettingsBean> list, Handler handler);
}
