/*
 * Posted by LoopView.notifyItemSelected; hands the listener the selected index read at run time.
 */
package com.hc.flzx_v02.loopview;

final class SelectRunnable implements Runnable {

    final LoopView view;

    SelectRunnable(LoopView loopView) {
        view = loopView;
    }

    @Override
    public final void run() {
        view.listener.onItemSelected(view.getSelectedItem());
    }
}
