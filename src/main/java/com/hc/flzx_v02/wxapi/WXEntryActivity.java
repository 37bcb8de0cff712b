package com.hc.flzx_v02.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * WXEntryActivity是微信分享的回调类
 */

public class WXEntryActivity extends WXCallbackActivity {
}
