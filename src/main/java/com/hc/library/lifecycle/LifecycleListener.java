/*
 * Minimal lifecycle listener that receives only start and stop events.
 */
package com.hc.library.lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
