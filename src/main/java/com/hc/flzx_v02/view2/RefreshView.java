/*
 * Contract with one operation, showEmpty, that takes no arguments.
 */
package com.hc.flzx_v02.view2;

public interface RefreshView {
    void showEmpty();
}
