/*
 * Builds a screen watcher when the service is created and reacts to its callbacks. On screen-off
 * it launches OnePixActivity in a new task; on user-present it finishes every OnePixActivity among
 * the activities AppContextHolder holds. The monitor is made in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the service.
 */
package com.hc.flzx_v02.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.hc.flzx_v02.activity.OnePixActivity;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.receiver.ScreenStateMonitor;

/**
 * Started by MainActivity. While the screen is off, the 1×1 OnePixActivity is kept in front; it
 * is finished when the user unlocks the device.
 */
public class ScreenService extends Service {
    private ScreenStateMonitor screenMonitor;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so a bind request gets no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenMonitor = new ScreenStateMonitor(this);
        screenMonitor.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                Intent intent = new Intent(ScreenService.this, OnePixActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onUserPresent() {
                // The app keeps its open activities in AppContextHolder.
                for (Activity activity : AppContextHolder.peekInstance().getActivities()) {
                    // Only OnePixActivity instances are finished; the app's other open activities
                    // are left in place.
                    if (activity instanceof OnePixActivity) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the monitor made in onCreate so no screen callbacks reach the destroyed
        // service.
        screenMonitor.unregister();
    }
}
