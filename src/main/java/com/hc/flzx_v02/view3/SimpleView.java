/*
 * Minimal lifecycle-bound view contract taking one untyped object to show.
 */
package com.hc.flzx_v02.view3;

import com.hc.library.contract.LifecycleContract;

public interface SimpleView extends LifecycleContract {
    void showSimple(Object object);
}
