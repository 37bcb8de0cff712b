/*
 * Tracks screen-on, screen-off and unlock broadcasts and forwards each one to a single listener.
 * setListener stores the listener, registers the receiver for the three actions, and then
 * immediately reports the current screen state from PowerManager, so the listener gets an initial
 * callback without waiting for a broadcast. The context passed to the constructor is used both to
 * register and to unregister the receiver, so unregister must come after setListener.
 */
package com.hc.flzx_v02.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.hc.library.util.DeviceUtils;

/**
 * 屏幕状态监控器
 */
public class ScreenStateMonitor
{
    private ScreenStateListener listener;
    private Context context;
    private ScreenStateReceiver receiver;

    // 注册监听
    public void setListener(ScreenStateListener listener)
    {
        this.listener = listener;
        register();
        notifyScreenState();
    }

    public ScreenStateMonitor(Context context)
    {
        this.context = context;
        receiver = new ScreenStateReceiver();
    }

    /**
     * Only on or off is reported here, never user-present, because the power state alone cannot
     * tell whether the keyguard has been dismissed.
     */
    private void notifyScreenState()
    {
        if (DeviceUtils.PowerUtils.isScreenOn((PowerManager) context.getSystemService(Context.POWER_SERVICE)))
        {
            if (listener != null)
                listener.onScreenOn();
        } else
        {
            if (listener != null)
                listener.onScreenOff();
        }
    }

    public void unregister()
    {
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // call this only after setListener and only once per registration.
        context.unregisterReceiver(receiver);
    }

    // 注册屏幕监听
    private void register()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, intentFilter);
    }

    // 监听接口
    public interface ScreenStateListener
    {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private class ScreenStateReceiver extends BroadcastReceiver
    {
        /**
         * Overwritten on every broadcast, so it only ever holds the latest action.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            action = intent.getAction();
            // Any other action delivered to this receiver is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) // 开屏
            {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) // 锁屏
            {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) // 解锁
            {
                listener.onUserPresent();
            }
        }
    }
}
