/*
 * Extends Configurable with view attachment, hint, background, level and a view filter; its own
 * setters return R for chaining, while inherited Configurable setters return the raw
 * ViewAttributeBuilder type.
 */
package com.hc.library.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;

public interface ViewAttributeBuilder<R extends ViewAttributeBuilder> extends Configurable<ViewAttributeBuilder> {
    R attachView(View view);

    R setFilter(Filter filter);

    R setHint(String hint);

    String getHint();

    Filter getFilter();

    View getView();

    R setBackgroundResource(@DrawableRes int resId);

    int getLevel();

    void reset();

    R setBackground(Drawable background);

    Drawable getBackground();

    /**
     * Single-method test that takes a root view and an int level and returns a boolean.
     */
    interface Filter {
        boolean accept(View rootView, int level);
    }

}
