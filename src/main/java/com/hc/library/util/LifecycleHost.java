package com.hc.library.util;

/**
 * 生命周期管理类
 */
public interface LifecycleHost extends Lifecycle,ContentHost {

}
