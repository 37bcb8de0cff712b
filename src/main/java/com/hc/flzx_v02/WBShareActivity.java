/*
 * Reuses the Umeng share callback activity unchanged under the app's own package.
 */
package com.hc.flzx_v02;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
