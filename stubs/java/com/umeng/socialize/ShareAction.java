/*
 * Stand-in for the Umeng share and sign-in SDK (a sign-in/share service): a share to one
 * platform. With no platform client to hand it to, a share with a platform and some content
 * succeeds; one without is reported as an error. The result comes on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        final boolean hasContent = title != null || text != null || targetUrl != null || media != null;
        Log.d(TAG, "share to " + target + ": " + title + " / " + text + " / " + targetUrl + " / " + media);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (target == null || activity == null) {
                    callback.onError(target, new IllegalStateException("no platform or activity"));
                } else if (!hasContent) {
                    callback.onError(target, new IllegalStateException("nothing to share"));
                } else {
                    callback.onResult(target);
                }
            }
        });
    }
}
