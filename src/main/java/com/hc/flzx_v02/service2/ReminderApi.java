/*
 * Declares two token-authorized fetches, a paged warm reminder and a typed friendly reminder, each
 * delivered to an Observer.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;

public interface ReminderApi {
  void getWarmRemind(String token, int page, Observer<WarmRemindBean> subscriber);

  void getFriendlyReminder(String token, int type ,Observer<FriendlyReminder> subscriber);

}
