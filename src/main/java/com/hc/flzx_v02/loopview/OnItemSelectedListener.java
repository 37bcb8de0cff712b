/*
 * Callback given the index LoopView found in its center row.
 */
package com.hc.flzx_v02.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
