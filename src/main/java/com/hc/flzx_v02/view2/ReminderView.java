/*
 * Implemented by ReminderPresenter to request a warm or friendly reminder for a channel and page.
 */
package com.hc.flzx_v02.view2;

public interface ReminderView {

    void showWarmRemind(String channel_id, int page);

    void showFriendlyReminder(String channel_id, int page, boolean notRefresh);
}
