/*
 * Stand-in for the AMap navigation SDK (a device): a position report while navigating, with the
 * speed along the route.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private final float speed;

    public AMapNaviLocation(float speed) {
        this.speed = speed;
    }

    /**
     * Speed in km/h.
     */
    public float getSpeed() {
        return speed;
    }
}
