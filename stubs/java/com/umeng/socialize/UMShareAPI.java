/*
 * Stand-in for the Umeng share and sign-in SDK (a sign-in/share service): third-party sign-in.
 * No platform can be asked here, so the stand-in is the platform: each platform has one account
 * on this install, made at its first sign-in and kept in SharedPreferences, and an authorisation
 * completes with that account's fields (WeChat: unionid and openid; QQ: openid; Weibo: id; all:
 * screen_name and profile_image_url, a picture that the backend stand-in serves for the platform's
 * avatar host). Results come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final String PREFS = "umeng_socialize_accounts";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Authorises and fetches the profile of this install's account on the platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        final Map<String, String> data = profile(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                }
            }
        });
    }

    /**
     * Revokes the authorisation; the platform account itself stays.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform,
                            final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
                }
            }
        });
    }

    /**
     * Authorisation here needs no round trip through another app's screen, so there is nothing
     * to take from the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> profile(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // WeChat moments is the same WeChat account.
        String key = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN.name() : platform.name();
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).apply();
        }
        Map<String, String> data = new HashMap<>();
        String label;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                label = "微信用户";
                data.put("unionid", uid);
                data.put("openid", "o" + uid.substring(0, 16));
                break;
            case QQ:
                label = "QQ用户";
                data.put("openid", uid);
                break;
            default:
                label = "微博用户";
                data.put("id", uid);
                break;
        }
        data.put("screen_name", label + uid.substring(0, 6));
        data.put("profile_image_url", "http://avatar.socialize.example/img/" + key.toLowerCase() + "/" + uid + ".png");
        return data;
    }
}
