/*
 * Finds the child views of one item view by id, caching each one found in a SparseArray so later
 * lookups skip findViewById. It applies text, colour, background, image and checked state to those
 * views. Each setter resolves its view through findView, cast to the widget type it needs, and
 * passes it to Preconditions.checkNotNull with a message naming the id. The colour and resource
 * variants first convert to a Drawable or ColorStateList, then reuse the one setter that touches
 * the view.
 */
package com.hc.library.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.library.util.Preconditions;

final class ViewHelperImpl implements ViewHelper {
    private Context context;
    private View itemView;
    /**
     * This is created on the first successful lookup. Misses are not cached, so an absent id runs
     * findViewById on every call.
     */
    private SparseArray<View> viewCache;

    ViewHelperImpl(View itemView) {
        this.itemView = itemView;
        // This context comes from the item view and is used to resolve drawable and colour
        // resources.
        this.context = itemView.getContext();
    }

    @Override
    public View findView(@IdRes int viewId) {
        // look up the cached view first;
        View view = (viewCache == null ? null : viewCache.get(viewId));
        if (view == null) {
            view = itemView.findViewById(viewId);
            // if the view is not null,cache it;
            if (view != null) {
                if (viewCache == null) {
                    viewCache = new SparseArray<>();
                }
                viewCache.append(viewId, view);
            }
        }
        return view;
    }

    @Override
    public <V extends View> V findView(@IdRes int viewId, Class<V> tClass) {
        View view = findView(viewId);
        // Throws ClassCastException if the id names another view type, such as asking for an
        // ImageView by a TextView's id.
        return view == null ? null : tClass.cast(view);
    }

    @Override
    public View getRootView() {
        return itemView;
    }

    @Override
    public <V extends View> V findRootView(Class<V> tClass) {
        return itemView == null ? null : tClass.cast(itemView);
    }

    @Override
    public void setText(@IdRes int viewId, @StringRes int resId) {
        TextView v = findView(viewId, TextView.class);
        // This is the same check that assertViewExists performs, written inline.
        Preconditions.checkNotNull(v, "viewId:" + viewId + "== Null");
        v.setText(resId);
    }

    @Override
    public void setText(@IdRes int viewId, CharSequence text) {
        TextView v = findView(viewId, TextView.class);
        assertViewExists(viewId, v);
        v.setText(text);
    }

    @Override
    public void setBackgroundResource(@IdRes int viewId, @DrawableRes int drawable) {
        // Resolves the drawable with the item view's context, then delegates so every background
        // path shares one null check.
        setBackground(viewId, ContextCompat.getDrawable(this.context, drawable));
    }

    @Override
    public void setBackground(@IdRes int viewId, Drawable drawable) {
        View v = findView(viewId);
        assertViewExists(viewId, v);
        // ViewCompat.setBackground uses setBackground or setBackgroundDrawable depending on the
        // API level.
        ViewCompat.setBackground(v, drawable);
    }

    @Override
    public void setBackgroundColor(@IdRes int viewId, int color) {
        // color is an ARGB value, not a resource id; resource ids go through
        // setBackgroundResource.
        setBackground(viewId, new ColorDrawable(color));
    }

    @Override
    public void setTextColorRes(@IdRes int viewId, @ColorRes int tcolorId) {
        setTextColor(viewId, ContextCompat.getColorStateList(this.context, tcolorId));
    }

    @Override
    public void setTextColor(@IdRes int viewId, ColorStateList stateList) {
        TextView v = findView(viewId, TextView.class);
        assertViewExists(viewId, v);
        v.setTextColor(stateList);
    }

    @Override
    public void setTextColor(@IdRes int viewId, int color) {
        // valueOf builds a list that uses this single colour for every state.
        setTextColor(viewId, ColorStateList.valueOf(color));
    }

    @Override
    public void setImageResource(@IdRes int viewId, @DrawableRes int src) {
        ImageView v = findView(viewId, ImageView.class);
        assertViewExists(viewId, v);
        v.setImageResource(src);
    }

    @Override
    public void setChecked(@IdRes int viewId, boolean checked) {
        CompoundButton v = findView(viewId, CompoundButton.class);
        assertViewExists(viewId, v);
        // CompoundButton covers CheckBox, RadioButton and Switch.
        v.setChecked(checked);
    }

    @Override
    public boolean isChecked(@IdRes int viewId) {
        CompoundButton v = findView(viewId, CompoundButton.class);
        assertViewExists(viewId, v);
        return v.isChecked();
    }

    private void assertViewExists(@IdRes int viewId, View v) {
        Preconditions.checkNotNull(v, "viewId:" + viewId + "== Null");
    }

}
