/*
 * Declares the header and footer operations that HeaderFooterRecyclerAdapter both implements and
 * forwards to its private helper.
 */
package com.hc.library.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

interface HeaderFooterDelegate {
    /**
     * The container becomes the parent used when header and footer layouts are inflated, so it
     * should be set before calling setHeaderLayout or setFooterLayout.
     */
    void setContainer(ViewGroup container);

    void setHeaderLayout(@LayoutRes int layoutResId);

    void setHeaderView(View headerView);

    void setFooterLayout(@LayoutRes int layoutResId);

    void setFooterView(View footerView);

    View getHeaderView();

    View getFooterView();

    View findHeaderViewById(@IdRes int id);

    <V extends View> View findHeaderView(@IdRes int id, Class<V> clazz);

    View findFooterViewById(@IdRes int id);

    <V extends View> View findFooterView(@IdRes int id, Class<V> clazz);
}
