/*
 * Moves LoopView.scrollOffset by a fixed pixel distance in ticks, each step a truncated tenth of
 * what remains but at least one pixel toward the goal; for 25 pixels the steps run 2, 2, 2, then
 * 1s. When nothing remains it cancels itself and asks the view to report the selection.
 */
package com.hc.flzx_v02.loopview;

import java.util.TimerTask;

final class InertiaScrollTask extends TimerTask {

    final LoopView view;
    int initialOffset;
    int remaining;
    int step;

    InertiaScrollTask(LoopView loopView, int realTotalOffset) {
        view = loopView;
        initialOffset = realTotalOffset;
        // Integer.MAX_VALUE marks that run has not yet loaded initialOffset.
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = initialOffset;
        }
        step = (int) ((float) remaining * 0.1F);
        if (step == 0) {
            if (remaining < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        if (Math.abs(remaining) <= 0) {
            view.cancelScroll();
            view.handler.sendEmptyMessage(MessageHandler.MSG_NOTIFY_SELECTED);
        } else {
            view.scrollOffset += step;
            view.handler.sendEmptyMessage(MessageHandler.MSG_INVALIDATE);
            remaining -= step;
        }
    }
}
