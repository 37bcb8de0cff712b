package com.hc.library.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Lookups and setters keyed by the id of a child view inside one item view.
 */
public interface ViewHelper {

    View findView(@IdRes int viewId);

    <V extends View> V findView(@IdRes int viewId, Class<V> tClass);

    /**
     * get the root View layout
     *
     * @return View
     */
    View getRootView();

    <V extends View> V findRootView(Class<V> tClass);

    /**
     * An int argument picks this string-resource overload. To show a number, pass it as a
     * CharSequence.
     */
    void setText(@IdRes int viewId, @StringRes int resId);

    /**
     * get the itemViewLayout textview and set the text for the text
     *
     * @param viewId View Id
     * @param text   Text
     */
    void setText(@IdRes int viewId, CharSequence text);

    /**
     * set the background drawable resource of the view
     *
     * @param viewId View Id
     * @param drawable Drawable resource id
     */
    void setBackgroundResource(@IdRes int viewId, @DrawableRes int drawable);

    void setBackground(@IdRes int viewId, Drawable drawable);


    /**
     * Takes a color value, not a color resource id.
     */
    void setBackgroundColor(@IdRes int viewId, int color);


    /**
     * change the itemViewLayout textview  textColor
     *
     * @param viewId View Id
     * @param tcolorId the color text for the textview
     */
    void setTextColorRes(@IdRes int viewId, @ColorRes int tcolorId);

    void setTextColor(@IdRes int viewId, ColorStateList stateList);

    /**
     * Takes a color value. Use setTextColorRes for a color resource id.
     */
    void setTextColor(@IdRes int viewId, int color);


    /**
     * change the itemViewLayout imageView src
     *
     * @param viewId View ID
     * @param src the resource for the imageview to change
     */
    void setImageResource(@IdRes int viewId, @DrawableRes int src);

    /**
     * set the check state for a checkBox or a radioButton
     *
     * @param viewId View Id
     */
    void setChecked(@IdRes int viewId, boolean checked);

    boolean isChecked(@IdRes int viewId);
}
