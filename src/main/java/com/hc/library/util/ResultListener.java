/*
 * Callbacks a page passes to its delegate: lifecycle steps from start to destroy, instance state
 * save and restore, and activity results.
 */
package com.hc.library.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * 页面代理接收的生命周期回调、状态保存与页面结果。
 */
public interface ResultListener {

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
