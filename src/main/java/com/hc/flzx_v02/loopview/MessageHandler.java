/*
 * Carries requests from the scroll tasks' executor thread to the looper of the thread that ran
 * LoopView.init: redraw, snap to a row after a fling, or notify the selection. Unknown codes are
 * ignored.
 */
package com.hc.flzx_v02.loopview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING = 2000;
    public static final int MSG_NOTIFY_SELECTED = 3000;
    final LoopView view;

    MessageHandler(LoopView loopView) {
        view = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INVALIDATE:
                view.invalidate();
                break;
            case MSG_FLING:
                view.scheduleSmoothScroll(LoopView.ScrollType.FLING);
                break;
            case MSG_NOTIFY_SELECTED:
                view.notifyItemSelected();
        }

    }
}
