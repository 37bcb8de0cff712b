/*
 * Binds a click listener by setting it on the view; source is ignored.
 */
package com.hc.library.inject;

import android.view.View;

public class ClickBinder implements ViewBinder<View, View.OnClickListener> {

    @Override
    public void bind(Object source, View v, View.OnClickListener target) {
        v.setOnClickListener(target);
    }
}
