package com.hc.library.activity2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc.library.util.ResourceProvider;

/**
 * Wraps a Context to give version-dependent resource lookups and layout inflation, with typed
 * variants that cast the result through castView. The context is held until detach() nulls it,
 * after which these lookups have no context to use. Subclasses may override onInit(), saveState()
 * and restoreState(), which do nothing here.
 */
public abstract class ContextDelegate implements ResourceProvider {
    private Context context;

    public ContextDelegate(Context context) {
        this.context = context;
        // onInit() runs inside this constructor, before any subclass constructor body has assigned
        // its own fields.
        onInit();
    }

    public void onInit() {

    }

    public Context getContext() {
        return context;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id) {
        // Context.getDrawable exists from API 21; older releases go through Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    @Override
    public int getColor(@ColorRes int color) {
        // Context.getColor and getColorStateList exist from API 23; below that the Resources
        // variants are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(color);
        } else {
            return context.getResources().getColorStateList(color);
        }
    }

    @Override
    public View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        // With a non-null parent, LayoutInflater attaches the new view and returns the parent
        // itself rather than the inflated view.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    @Override
    public <V extends View> V inflate(@LayoutRes int layoutId, ViewGroup parent, Class<V> viewClass) {
        // Because of that, viewClass must match the parent's type whenever parent is non-null.
        return castView(inflate(layoutId, parent), viewClass);
    }

    @Override
    public View inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToParent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToParent);
    }

    @Override
    public <V extends View> V inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToParent, Class<V> viewClass) {
        return castView(inflate(layoutId, parent, attachToParent), viewClass);
    }

    public void detach() {
        this.context = null;
    }

    public void saveState(BundleHolder outState) {

    }

    public void restoreState(BundleHolder savedInstanceState) {

    }

    protected <V extends View> V castView(View view, Class<V> viewClass) {
        // A null view passes through as null; a view of another type makes Class.cast throw
        // ClassCastException.
        return view == null ? null : viewClass.cast(view);
    }


}
