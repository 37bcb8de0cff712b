/*
 * Lifecycle-bound view contract that shows a FengLingNew with a string and marks one as selected
 * or not.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.FengLingNew;
import com.hc.library.contract.LifecycleContract;

public interface FengLingView extends LifecycleContract {

    void showFengLing(FengLingNew fengLingNew, String str);

    void setFengLingSelected(FengLingNew fengLingNew, boolean z);

}
