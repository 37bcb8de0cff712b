package com.hc.library.request;

/**
 * 请求代理：由拦截器持有，处理转发的请求
 */
public interface RequestDelegate {
}
