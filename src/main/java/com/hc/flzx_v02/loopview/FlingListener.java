/*
 * Forwards the vertical velocity of each fling to LoopView.startFling and reports the gesture
 * consumed; horizontal velocity is ignored.
 */
package com.hc.flzx_v02.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    final LoopView view;

    FlingListener(LoopView pickerView1) {
        view = pickerView1;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        view.startFling(velocityY);
        return true;
    }
}
