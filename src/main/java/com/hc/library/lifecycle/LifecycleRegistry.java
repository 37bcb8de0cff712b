/*
 * Lets lifecycle listeners be registered with and removed from a lifecycle source.
 */
package com.hc.library.lifecycle;

public interface LifecycleRegistry {
    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);
}
