/*
 * Holds an int id, which is 0 until setId is called.
 */
package com.hc.library.base;

/**
 * 条目基类：带一个id，列表点击时作为条目id回传
 */
public abstract class BaseItem {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
