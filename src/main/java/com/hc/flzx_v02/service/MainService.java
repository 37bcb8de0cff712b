/*
 * Long-running service that puts itself in the foreground from onCreate with an ongoing,
 * non-clearable notification, and asks the system to recreate it and redeliver its last intent if
 * its process is killed. Binding is not supported, since onBind returns null.
 */
package com.hc.flzx_v02.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MainService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        promoteToForeground();
        super.onCreate();
    }

    /**
     * 促使服务前台
     */
    public void promoteToForeground() {
        // startForeground needs a non-zero notification id.
        final int mId = 1;
        try {
            Notification notification = new Notification();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(mId, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        /*
         * START_REDELIVER_INTENT：当service运行的进程被Android系统强制kill后，
         * 系统会重建service并执行onstartCommand()方法, 该service最后一次传递的Intent会在此被重建
         */
        return Service.START_REDELIVER_INTENT;
    }
}
