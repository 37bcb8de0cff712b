package com.hc.library.util;

/**
 * 加载更多：0 空闲、1 加载中、2 出错、3 没有更多。
 */
public interface LoadMore {

    void setState(int state);

    int getState();
}
