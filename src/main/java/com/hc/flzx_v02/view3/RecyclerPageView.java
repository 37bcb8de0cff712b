/*
 * Lifecycle-bound page contract that accepts a RecyclerView adapter and an Integer page callback,
 * and can be asked to finish.
 */
package com.hc.flzx_v02.view3;

import android.support.v7.widget.RecyclerView;

import com.hc.flzx_v02.e.Callbacks;
import com.hc.library.contract.LifecycleContract;

public interface RecyclerPageView extends LifecycleContract {

    void finish();

    void setAdapter(RecyclerView.Adapter adapter);

    void setPageCallback(Callbacks.Consumer<Integer> consumer);

}
