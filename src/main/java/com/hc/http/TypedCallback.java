/*
 * Receives a request's outcome already converted to T, with optional start, finish and
 * body-rewrite hooks.
 */
package com.hc.http;

import okhttp3.Call;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 实现了对响应String 的解析转型
 *
 * @param <T> 解析后的数据类型
 */
public abstract class TypedCallback<T> implements LifecycleListener {

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * 处理响应body的string结果，
	 * 默认直接return str
	 */
	public String parseBody(String str) {
		return str;
	}

	public Type getType() {

		// Reads T from the direct superclass, so new TypedCallback<List<Item>>(){} gives
		// List<Item>; a raw subclass fails the ParameterizedType cast.
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * 请求failure的时候回调
	 */
	public abstract void onFailure(Call call, Exception t);

	public abstract void onSuccess(Call call, T response) throws IOException;

}
