package com.hc.flzx_v02.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * 小米（MIUI）桌面的角标
 */
public class XiaomiBadgeHelper {

    private static final String MIUI_HOME = "com.miui.home";
    private static final String ACTION_MESSAGE_UPDATE = "android.intent.action.APPLICATION_MESSAGE_UPDATE";
    private static final String EXTRA_COMPONENT = "android.intent.extra.update_application_component_name";
    private static final String EXTRA_MESSAGE = "android.intent.extra.update_application_message_text";

    /**
     * Returns {Boolean supported, String home launcher package or null}. Supported means the
     * default launcher is the MIUI home.
     */
    public static Object[] queryBadgeSupport(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        String launcher = info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
        boolean supported = MIUI_HOME.equals(launcher);
        return new Object[]{supported, launcher};
    }

    /**
     * Sends the count to the MIUI launcher for this app's launcher activity. A count of 0 or less
     * clears the badge.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent(ACTION_MESSAGE_UPDATE);
        intent.putExtra(EXTRA_COMPONENT, component.getPackageName() + "/" + component.getClassName());
        intent.putExtra(EXTRA_MESSAGE, count > 0 ? String.valueOf(count) : "");
        context.sendBroadcast(intent);
    }
}
