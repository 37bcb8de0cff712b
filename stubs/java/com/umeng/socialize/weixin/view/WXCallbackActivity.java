/*
 * Stand-in for the Umeng share and sign-in SDK (a sign-in/share service): the screen the WeChat
 * client returns to after a sign-in or share. No client calls back here, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
