/*
 * Callback for a boolean state change, with an overload that also passes fromUser.
 */
package com.hc.library.widget;

/**
 * 状态改变监听器
 */
public interface StateListener {

    /**
     * 状态改变时
     */
    public void onStateChanged(boolean flag);

    public void onStateChanged(boolean state, boolean fromUser);
}
