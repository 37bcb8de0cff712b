/*
 * Combines registry access and the Lifecycle callbacks in one interface.
 */
package com.hc.library.contract;

import com.hc.library.lifecycle.RegistryProvider;
import com.hc.library.util.Lifecycle;

public interface LifecycleContract extends RegistryProvider, Lifecycle {
}
