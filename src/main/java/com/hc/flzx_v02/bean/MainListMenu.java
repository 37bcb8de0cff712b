/*
 * Adds a free-text detail string to a SortableItem menu entry; both constructors hand Resources,
 * and the index when given, straight to the superclass.
 */
package com.hc.flzx_v02.bean;

import android.content.res.Resources;

import com.hc.library.widget.menu.SortableItem;

public class MainListMenu extends SortableItem{

    private String detail;

    public MainListMenu(Resources res, int index) {
        super(res, index);
    }

    public MainListMenu(Resources res) {
        super(res);
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Returns this so the call can be chained, e.g. new MainListMenu(res, 0).setDetail(text).
     */
    public MainListMenu setDetail(String detail) {
        this.detail = detail;
        return this;
    }
}
