/*
 * Both public entry points go to sendLoginTime, which creates UserApi through ApiClient and posts
 * the user id with the current time.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;

import com.hc.flzx_v02.api.UserApi;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.network.ApiClient;

/**
 * 把用户的登录告知服务器（user/setLoginTime），登录时间为毫秒时间戳。
 */
public class ServiceUtils {

    /**
     * 启动时恢复了登录状态的用户
     */
    public static void bindUser(Context context, User user) {
        sendLoginTime(context, user);
    }

    /**
     * 刚登录成功的用户
     */
    public static void onUserLogin(Context context, User user) {
        sendLoginTime(context, user);
    }

    /**
     * Fire and forget: nothing reports success or failure to the caller.
     */
    private static void sendLoginTime(Context context, User user) {
        // 未登录时没有可告知的用户
        if (user == null) {
            return;
        }
        // The request starts only at subscribe. The empty observer ignores both the reply and any
        // error.
        ApiClient.create(context.getApplicationContext(), null)
                .createService(UserApi.class)
                .setLoginTime(user.getUserId(), String.valueOf(System.currentTimeMillis()))
                .subscribe(new SimpleObserver<String>() {
                });
    }
}
