/*
 * Declares nothing beyond LifecycleListener; it only tags a listener type.
 */
package com.hc.library.lifecycle;

public interface LifecycleMarker extends LifecycleListener {

}
