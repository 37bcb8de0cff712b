/*
 * One method through which an object takes over the values of another of type T.
 */
package com.hc.flzx_v02.protocol;

/**
 * 可以用另一个同类对象的值来设置自身
 */
public interface Settable<T> {

    /**
     * Implementations copy their state from value.
     */
    void set(T value);
}
