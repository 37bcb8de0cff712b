/*
 * Describes a titled element with a minimum width whose setters return R, so calls chain on the
 * concrete type.
 */
package com.hc.library.util;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

public interface Configurable< R extends Configurable> {
    R setTitle(String title);

    String getTitle();

    R setTitleColor(@ColorRes int resId);

    int getMinWidth();

    R setMinWidth(int minWidth);

    R setTitleResource(@StringRes int resId);

}
