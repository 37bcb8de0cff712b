/*
 * Generic lifecycle-bound view contract receiving an untyped result, untyped data or a text
 * message.
 */
package com.hc.flzx_v02.view3;

import com.hc.library.contract.LifecycleContract;

public interface ResultView extends LifecycleContract {
    void showResult(Object object);
    void showData(Object object);
    void showMessage(String message);
}
