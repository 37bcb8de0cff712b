/*
 * Stand-in for the AMap navigation SDK (a device): the position on the route reported while
 * navigating.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private final NaviLatLng coord;
    private final float speed;

    public AMapNaviLocation(NaviLatLng coord, float speed) {
        this.coord = coord;
        this.speed = speed;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    /**
     * Speed in km/h.
     */
    public float getSpeed() {
        return speed;
    }
}
