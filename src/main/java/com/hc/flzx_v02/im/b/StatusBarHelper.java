package com.hc.flzx_v02.im.b;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.global.AppContextHolder;

/**
 * 状态栏的颜色与显示
 */
public class StatusBarHelper {

    /**
     * Colours the status bar with the app's main colour (Android 5.0 and later).
     */
    public static void applyTo(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorMain));
        }
    }

    /**
     * Shows or hides the status bar of the activity on top, by leaving or entering full screen.
     */
    public static void setBarVisible(boolean visible) {
        Activity activity = AppContextHolder.peekInstance().getCurrentActivity();
        if (activity == null)
            return;
        Window window = activity.getWindow();
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
