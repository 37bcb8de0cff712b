/*
 * Exposes the LifecycleRegistry that listeners should be added to.
 */
package com.hc.library.lifecycle;

public interface RegistryProvider {
    LifecycleRegistry getRegistry();
}
