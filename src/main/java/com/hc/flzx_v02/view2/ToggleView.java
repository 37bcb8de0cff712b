/*
 * Contract with one operation that sets a boolean refreshing state.
 */
package com.hc.flzx_v02.view2;

public interface ToggleView {
    void setRefreshing(boolean refreshing);
}
