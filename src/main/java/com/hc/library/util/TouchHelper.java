/*
 * Detects double taps by keeping copies of the last down and up events and comparing each new down
 * against them in time and distance.
 */
package com.hc.library.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 触摸辅助：识别双击
 */
public class TouchHelper {
    private final int doubleTapSlopSquare;
    private MotionEvent lastDown;
    private MotionEvent lastUp;

    public TouchHelper(Context context) {
        int slop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
        // Squared once so the distance test needs no square root; a slop of 8 px gives 64.
        doubleTapSlopSquare = slop * slop;
    }

    /**
     * 双击的最长间隔（毫秒）
     */
    public long getDoubleTapTimeout() {
        return ViewConfiguration.getDoubleTapTimeout();
    }

    /**
     * 传入每个触摸事件；第二次按下与上一次点击间隔和距离都在范围内时返回true
     */
    public boolean isDoubleTap(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // E.g. a new down 5 px right and 6 px below the last down gives 25 + 36 = 61 < 64,
                // which counts if it also comes within the timeout after the last up.
                boolean doubleTap = lastDown != null && lastUp != null
                        && event.getEventTime() - lastUp.getEventTime() <= getDoubleTapTimeout()
                        && square(event.getX() - lastDown.getX()) + square(event.getY() - lastDown.getY()) < doubleTapSlopSquare;
                // State is cleared on every down, and after a double tap no down is kept, so a
                // third tap cannot pair with the second.
                recycle();
                if (!doubleTap) {
                    // Stored events are copies because the framework reuses the MotionEvent it
                    // passes in.
                    lastDown = MotionEvent.obtain(event);
                }
                return doubleTap;
            case MotionEvent.ACTION_UP:
                if (lastDown != null) {
                    if (lastUp != null) {
                        lastUp.recycle();
                    }
                    lastUp = MotionEvent.obtain(event);
                }
                return false;
            default:
                return false;
        }
    }

    private void recycle() {
        if (lastDown != null) {
            lastDown.recycle();
            lastDown = null;
        }
        if (lastUp != null) {
            lastUp.recycle();
            lastUp = null;
        }
    }

    private static float square(float value) {
        return value * value;
    }
}
