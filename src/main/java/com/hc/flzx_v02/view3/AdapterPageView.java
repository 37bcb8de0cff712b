/*
 * Screen contract adding shared-element options to the lifecycle contract, plus setting a
 * RecyclerView adapter and stopping refreshing and its indicator separately.
 */
package com.hc.flzx_v02.view3;

import android.support.v7.widget.RecyclerView;

import com.hc.flzx_v02.transition.SharedElementOptions;
import com.hc.library.contract.LifecycleContract;

public interface AdapterPageView extends SharedElementOptions, LifecycleContract {

    void setAdapter(RecyclerView.Adapter adapter);

    void stopRefreshing();

    void stopRefreshingIndicator();

}
