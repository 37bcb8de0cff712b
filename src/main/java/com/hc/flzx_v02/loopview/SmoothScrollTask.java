/*
 * Decelerates a fling on LoopView's executor, one tick every 10 ms. The first run clamps the
 * velocity to ±2000. Each tick then moves scrollOffset by velocity * 10 / 1000 pixels, against the
 * velocity's sign, 20 pixels at full speed, and cuts the velocity's size by 20; a full-speed fling
 * lasts about 99 ticks. Once the size is 20 or less, the task cancels itself and sends MSG_FLING
 * to snap to a row.
 */
package com.hc.flzx_v02.loopview;

import java.util.TimerTask;

final class SmoothScrollTask extends TimerTask {
    final LoopView view;
    float velocity;
    final float targetVelocity;

    SmoothScrollTask(LoopView loopView1, float velocity) {
        view = loopView1;
        targetVelocity = velocity;
        // Sentinel meaning the first run has not yet set velocity from targetVelocity.
        this.velocity = 2.147483647E9F;
    }

    @Override
    public final void run() {
        if (velocity == 2.147483647E9F) {
            if (Math.abs(targetVelocity) > 2000.0F) {
                if (targetVelocity > 0.0F) {
                    velocity = 2000.0F;
                } else {
                    velocity = -2000.0F;
                }
            } else {
                velocity = targetVelocity;
            }
        }

        if ((double) Math.abs(velocity) >= 0.0D && (double) Math.abs(velocity) <= 20.0D) {
            view.cancelScroll();
            // 2000 is MessageHandler.MSG_FLING.
            view.handler.sendEmptyMessage(2000);
        } else {
            int oldVal = (int) ((velocity * 10.0F) / 1000.0F);

            view.scrollOffset -= oldVal;
            float now;
            if (!view.loop) {
                now = view.lineSpacing * view.itemHeight;

                if (view.scrollOffset <= (int) ((float) (-view.initPosition) * now)) {
                    // Without looping, the offset is pinned at the first item and velocity becomes
                    // 40, or -40 at the last item. The decrement below makes it ±20, so the next
                    // tick ends the fling without moving.
                    velocity = 40.0F;
                    view.scrollOffset = (int) ((float) (-view.initPosition) * now);
                } else if (view.scrollOffset >= (int) ((float) (view.items.size() - 1 - view.initPosition) * now)) {
                    view.scrollOffset = (int) ((float) (view.items.size() - 1 - view.initPosition) * now);
                    velocity = -40.0F;
                }
            }

            if (velocity < 0.0F) {
                velocity += 20.0F;
            } else {
                velocity -= 20.0F;
            }

            // 1000 is MessageHandler.MSG_INVALIDATE.
            view.handler.sendEmptyMessage(1000);
        }
    }
}
