/*
 * Stand-in for the Umeng share and sign-in SDK (a sign-in/share service): the screen the Weibo
 * client returns to after a share. No client calls back here, so it just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
