/*
 * Fluent holder for prompt attributes (title, hint message, background drawable, filter, attached
 * view, a gravity value and a color value). Each setter stores into a field and returns this, so
 * calls can be chained. Resource-based setters resolve their value through the constructor's
 * Context at the time of the call, and the getters return the stored fields unchanged.
 */
package com.hc.library.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.hc.library.util.ViewAttributeBuilder;

public class DefaultPromptBuilder implements ViewAttributeBuilder {
    String message;
    ViewAttributeBuilder.Filter listener;
    private Context context;
    View view;
    String title;
    Drawable icon;
    /**
     * UNSET (-1) marks gravity and color as not given. Packed ARGB opaque white is also -1, so
     * setMinWidth with that value reads back the same as UNSET.
     */
    int gravity = UNSET;
    int color = UNSET;
    public static final int UNSET = -1;

    public DefaultPromptBuilder(Context c) {
        context = c;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public DefaultPromptBuilder setTitleResource(@StringRes int resId) {
        // The string is resolved immediately, so a later configuration change does not update the
        // stored title.
        this.title = context.getString(resId);
        return this;
    }

    @Override
    public DefaultPromptBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public Drawable getBackground() {
        return icon;
    }

    @Override
    public DefaultPromptBuilder setMinWidth(int color) {
        // Stores the int as given, with no resource lookup; setTitleColor writes the same field,
        // so whichever of the two runs last wins, and getMinWidth returns that value.
        this.color = color;
        return this;
    }

    @Override
    public DefaultPromptBuilder setTitleColor(@ColorRes int color) {
        // Turns a color resource id into a packed ARGB int before storing it.
        this.color = ContextCompat.getColor(context, color);
        return this;
    }

    @Override
    public DefaultPromptBuilder setBackgroundResource(@DrawableRes int iconId) {
        // A drawable from a resource id replaces any drawable set through setBackground;
        // getBackground returns this same field.
        icon = ContextCompat.getDrawable(context, iconId);
        return this;
    }

    @Override
    public DefaultPromptBuilder setBackground(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public DefaultPromptBuilder setHint(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String getHint() {
        return message;
    }

    @Override
    public DefaultPromptBuilder setFilter(ViewAttributeBuilder.Filter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public ViewAttributeBuilder.Filter getFilter() {
        return listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DefaultPromptBuilder attachView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    public DefaultPromptBuilder setPosition(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public int getLevel() {
        // Returns the value stored by setPosition, or UNSET (-1) when setPosition was never
        // called.
        return gravity;
    }

    @Override
    public int getMinWidth() {
        return color;
    }

}
