/*
 * Lifecycle-bound list contract: the caller installs the adapter and a scroll listener, queries
 * item count and emptiness, and drives tips, a loading indicator and refresh state.
 */
package com.hc.flzx_v02.view3;

import android.support.v7.widget.RecyclerView;

import com.hc.library.contract.LifecycleContract;
import com.hc.library.widget.ObservableRecyclerView;

public interface ObservableListView extends LifecycleContract {
    void showTip(int type, String message);

    void setAdapter(RecyclerView.Adapter adapter);

    void setScrollListener(ObservableRecyclerView.ScrollListener listener);

    int getItemCount();

    boolean isEmpty();

    void showLoading();

    void hideLoading();

    void stopRefreshing();

    void stopRefreshingIndicator();
}
