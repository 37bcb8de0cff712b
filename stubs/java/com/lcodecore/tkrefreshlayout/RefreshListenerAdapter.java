/*
 * Stand-in for the TwinklingRefreshLayout widget (no registry serves it): the listener of pull to
 * refresh and pull to load more; override what is needed.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /**
     * A pull down was released far enough; call finishRefreshing() when done.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * A pull up was released far enough; call finishLoadmore() when done.
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * The refresh has finished and the header is hidden again.
     */
    public void onFinishRefresh() {
    }
}
