/*
 * Stand-in for the Umeng share and sign-in SDK (a sign-in/share service): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
