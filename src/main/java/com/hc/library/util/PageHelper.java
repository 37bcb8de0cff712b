package com.hc.library.util;

/**
 * 页面辅助标记：实现它的代理由页面当作页面辅助类使用。
 */
public interface PageHelper {
}
