/*
 * Serves as the row holder for both RecyclerView adapters and BaseListAdapter. It forwards every
 * ViewHelper call to a ViewHelperImpl built over its item view. That helper caches the child views
 * it finds by id, so repeated binds of the same row don't search the view tree again.
 */
package com.hc.library.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：通用ViewHolder；
 */
public class CommonViewHolder extends RecyclerView.ViewHolder implements ViewHelper {
    /**
     * This is created once per holder and tied to the item view given to the constructor, so its
     * view cache lives as long as the holder.
     */
    private ViewHelperImpl helper;

    public CommonViewHolder(View itemView) {
        super(itemView);
        helper = new ViewHelperImpl(itemView);
    }

    @Override
    public View findView(@IdRes int viewId) {
        // Returns null for an id that is not in this row. The setters instead pass the found view
        // to Preconditions.checkNotNull before using it.
        return helper.findView(viewId);
    }

    @Override
    public <V extends View> V findView(@IdRes int viewId, Class<V> tClass) {
        // tClass.cast throws ClassCastException if the view with that id is of another type.
        return helper.findView(viewId, tClass);
    }

    @Override
    public View getRootView() {
        return helper.getRootView();
    }

    @Override
    public <V extends View> V findRootView(Class<V> tClass) {
        // The cast applies to the item view itself rather than to a child.
        return helper.findRootView(tClass);
    }

    @Override
    public void setText(@IdRes int viewId, @StringRes int resId) {
        helper.setText(viewId, resId);
    }

    @Override
    public void setText(@IdRes int viewId, CharSequence text) {
        helper.setText(viewId, text);
    }

    @Override
    public void setBackgroundResource(@IdRes int viewId, @DrawableRes int drawable) {
        helper.setBackgroundResource(viewId, drawable);
    }

    @Override
    public void setBackground(@IdRes int viewId, Drawable drawable) {
        helper.setBackground(viewId, drawable);
    }

    @Override
    public void setBackgroundColor(@IdRes int viewId, int color) {
        helper.setBackgroundColor(viewId, color);
    }

    @Override
    public void setTextColorRes(@IdRes int viewId, @ColorRes int tcolorId) {
        helper.setTextColorRes(viewId, tcolorId);
    }

    @Override
    public void setTextColor(@IdRes int viewId, ColorStateList stateList) {
        helper.setTextColor(viewId, stateList);
    }

    @Override
    public void setTextColor(@IdRes int viewId, int color) {
        helper.setTextColor(viewId, color);
    }

    @Override
    public void setImageResource(@IdRes int viewId, @DrawableRes int src) {
        helper.setImageResource(viewId, src);
    }

    @Override
    public void setChecked(@IdRes int viewId, boolean checked) {
        helper.setChecked(viewId, checked);
    }

    @Override
    public boolean isChecked(@IdRes int viewId) {
        // The id must name a CompoundButton, such as a CheckBox or RadioButton, or the cast
        // throws.
        return helper.isChecked(viewId);
    }
}
