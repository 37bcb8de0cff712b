/*
 * Abstraction over the view group that hosts state views; indexOfChild lets callers check
 * membership before adding or removing.
 */
package com.hc.library.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 内容容器：状态视图（加载、错误、空）添加到它上面或从它上面移除。
 */
public interface ContentContainer {

    void addView(View view);

    void removeView(View view);

    /**
     * 容器本身，状态视图按它生成布局参数
     */
    ViewGroup getContainer();

    /**
     * 子视图的索引，不在容器中时为-1
     */
    int indexOfChild(View view);
}
