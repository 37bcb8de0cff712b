/*
 * Contract for an activity that takes part in swipe back: its layout, the page shown beneath it,
 * and a lock flag.
 */
package com.hc.library.widget.swipeback;

/**
 * 可右滑返回的页面
 */
public interface SwipeBackOwner {

    SwipeBackLayout getSwipeBackLayout();

    /**
     * 右滑时露出的下层页面，没有时为null
     */
    SwipeBackOwner getSwipeBackHost();

    boolean isSwipeBackLocked();

    /**
     * 锁定后不响应右滑
     */
    void setSwipeBackLocked(boolean locked);
}
