/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): the result callback of
 * login and of sending a message.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
