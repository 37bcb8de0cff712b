/*
 * Attaches a target object, such as a listener, to a view.
 */
package com.hc.library.inject;

import android.view.View;

public interface ViewBinder<V extends View, E> {
    void bind(Object source, V v, E target);
}
