package com.hc.library.widget;

import android.view.View;

/**
 * 布局改变监听
 */
public interface LayoutChangeListener {

    /**
     * 布局改变时回调
     *
     * @param view provider
     * @param s    start
     * @param t    top
     * @param e    end
     * @param b    bottom
     */
    public void onLayoutChanged(View view, int s, int t, int e, int b);

}
