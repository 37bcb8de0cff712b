/*
 * Stand-in for the Tencent X5 browser core (a browser engine): its set-up entry. There is no X5
 * core to download or load here; the stand-in's WebView hands everything on to Android's own
 * android.webkit.WebView, so initialisation finishes at once and reports the system engine
 * (isX5 = false).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    /**
     * Told when the core and then the view are ready.
     */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    private static boolean downloadWithoutWifi;

    private QbSdk() {
    }

    /**
     * Whether the X5 core may be downloaded over mobile data; no core is ever downloaded here.
     */
    public static void setDownloadWithoutWifi(boolean value) {
        downloadWithoutWifi = value;
    }

    /**
     * False: no X5 core is installed, Android's engine is used.
     */
    public static boolean canLoadX5(Context context) {
        return false;
    }

    /**
     * Drops a downloaded core; there is none.
     */
    public static void reset(Context context) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}
