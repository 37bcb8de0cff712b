/*
 * Default-method contract for switching state views and supplying title bar views; each default
 * either does nothing or returns null, except the hide and progress methods, which forward to
 * other methods.
 */
package com.hc.library.util;

import android.view.View;

/**
 * 页面状态接口：加载、错误、空、内容四种状态视图的切换，以及标题栏左、中、右视图。
 * 全部为默认方法，实现类只需覆写自己支持的部分；隐藏加载或错误即回到内容状态。
 */
public interface Lifecycle {

    /**
     * 加载视图，默认没有
     */
    default View getLoadingView() {
        return null;
    }

    /**
     * 错误视图，默认没有
     */
    default View getErrorView() {
        return null;
    }

    /**
     * 空视图，默认没有
     */
    default View getEmptyView() {
        return null;
    }

    default void showLoading() {
    }

    default void hideLoading() {
        // showContent is empty by default, so hiding does nothing until an implementation
        // overrides showContent.
        showContent();
    }

    default void showError() {
    }

    default void hideError() {
        showContent();
    }

    default void showEmpty() {
    }

    default void showContent() {
    }

    /**
     * 显示进度，等同于显示加载
     */
    default void showProgress() {
        showLoading();
    }

    /**
     * 隐藏进度，等同于隐藏加载
     */
    default void hideProgress() {
        // Goes through hideLoading, so an override of hideLoading also covers hideProgress.
        hideLoading();
    }

    /**
     * 标题栏左侧视图，默认没有
     */
    default View getLeftView() {
        return null;
    }

    /**
     * 标题栏右侧视图，默认没有
     */
    default View getRightView() {
        return null;
    }

    /**
     * 标题视图，默认没有
     */
    default View getTitleView() {
        return null;
    }
}
