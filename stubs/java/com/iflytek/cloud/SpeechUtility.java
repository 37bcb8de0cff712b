/*
 * Stand-in for the iFlytek speech SDK (a speech service): registers the app with its parameters
 * ("appid=..."). No speech engine stands behind it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Returns the one utility, made with the first call's parameters; null without an appid.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null && params != null && params.contains("appid=")) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
