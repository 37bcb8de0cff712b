/*
 * Page-side contract for the layered containers, title bar views, resource lookups and layout
 * inflation, plus the paused and delegate flags that callers check before acting on the page.
 */
package com.hc.library.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容宿主：提供页面的各层容器、标题栏视图、资源读取与布局加载。
 */
public interface ContentHost {
    /**
     * 最外层容器
     */
    ViewGroup getRootContainer();

    /**
     * 顶层容器
     */
    ViewGroup getTopContainer();

    /**
     * 底层（内容）容器
     */
    ViewGroup getBottomContainer();

    <V extends View> V findView(@IdRes int id, Class<V> clazz);

    Drawable getDrawableCompat(@DrawableRes int id);

    int getColorCompat(@ColorRes int id);

    ColorStateList getColorStateListCompat(@ColorRes int id);

    /**
     * The four inflate variants differ in whether the result is attached to root and whether it
     * comes back cast to a given View subclass.
     */
    View inflateView(@LayoutRes int layoutResource, ViewGroup root);

    <V extends View> V inflateViewAs(@LayoutRes int layoutResource, ViewGroup root, Class<V> clazz);

    View inflateViewAttach(@LayoutRes int layoutResource, ViewGroup root, boolean attachToRoot);

    <V extends View> V inflateViewAsAttach(@LayoutRes int layoutResource, ViewGroup root, boolean attachToRoot, Class<V> clazz);

    View getToolbar();

    View getStatusBarView();

    View getNavigationBar();

    /**
     * 是否处于暂停状态
     */
    boolean isPaused();

    /**
     * 是否使用代理处理页面回调
     */
    boolean shouldUseDelegate();
}
