/*
 * OkHttp Callback with empty lifecycle hooks, so subclasses implement only onResponse and
 * onFailure.
 */
package com.hc.http;

import okhttp3.Callback;

/**
 * 封装{@link Callback} 实现{@link LifecycleListener}
 */

public abstract class BaseCallback implements Callback , LifecycleListener {

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}
}
