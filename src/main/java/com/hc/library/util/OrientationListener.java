/*
 * Callback that receives the new orientation value when it changes.
 */
package com.hc.library.util;

public interface OrientationListener {
    void onOrientationChanged(int orientation);
}
