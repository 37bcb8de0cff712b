/*
 * Lifecycle-bound view contract that shows a FriendlyReminder with a flag and a WarmRemindBean
 * with a string.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;
import com.hc.library.contract.LifecycleContract;

public interface ReminderView extends LifecycleContract {

    void showFriendlyReminder(FriendlyReminder friendlyReminder, boolean z);

    void showWarmRemind(WarmRemindBean warmRemindBean, String str);

}
