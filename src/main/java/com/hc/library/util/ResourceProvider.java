/*
 * Contract for resource lookup, layout inflation and view lookup on a page; overloads taking a
 * Class return the result already typed, and those taking attachToParent decide whether the
 * inflated view joins parent.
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
 * 资源与视图提供者：读取资源、加载布局、查找页面视图。
 */
public interface ResourceProvider {

    /**
     * Lookups by resource id for drawables, colors and color state lists.
     */
    Drawable getDrawable(@DrawableRes int id);

    int getColor(@ColorRes int color);

    ColorStateList getColorStateList(@ColorRes int color);

    View inflate(@LayoutRes int layoutId, ViewGroup parent);

    <V extends View> V inflate(@LayoutRes int layoutId, ViewGroup parent, Class<V> viewClass);

    View inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToParent);

    <V extends View> V inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToParent, Class<V> viewClass);

    /**
     * 窗口的DecorView
     */
    ViewGroup getDecorView();

    /**
     * DecorView下的根布局
     */
    ViewGroup getRootView();

    /**
     * android.R.id.content 内容容器
     */
    ViewGroup getContentView();

    /**
     * Untyped id lookup; the overload taking viewType returns the view as that subclass.
     */
    View findViewById(@IdRes int id);

    <V extends View> V findViewById(@IdRes int id, Class<V> viewType);
}
