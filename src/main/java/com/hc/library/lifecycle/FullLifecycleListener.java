/*
 * Extends the start/stop listener with create, resume, pause and destroy callbacks.
 */
package com.hc.library.lifecycle;

public interface FullLifecycleListener extends LifecycleListener {
    void onPause();

    void onResume();

    void onDestroy();

    void onCreate();
}
