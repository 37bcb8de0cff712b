/*
 * Optional activity callbacks whose defaults do nothing; only onLowMemory has no default, so every
 * implementation must supply it.
 */
package com.hc.library.util;

/**
 * Activity回调：与Activity自身方法不同名的回调，默认不处理。
 */
public interface ActivityCallbacks {

    default void onCreate() {
    }

    default void onPostCreate() {
    }

    default void onRestoreInstanceState() {
    }

    default void onConfigChanged() {
    }

    default void onNewIntent() {
    }

    default void onTrimMemory() {
    }

    default void onWindowFocus() {
    }

    void onLowMemory();
}
