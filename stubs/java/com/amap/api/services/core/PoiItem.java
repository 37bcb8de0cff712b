/*
 * Stand-in for the AMap search SDK (a server): a point of interest of the stand-ins' place table
 * (stubs/data/places.json).
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;

    public PoiItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
