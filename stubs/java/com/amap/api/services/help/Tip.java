/*
 * Stand-in for the AMap search SDK (a server): one input tip, a place whose name matches the
 * typed text.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private String name = "";
    private String district = "";
    private LatLonPoint point;

    public Tip() {
    }

    public String getName() {
        return name;
    }

    /**
     * The higher divisions of the place, e.g. "广东省广州市天河区" for a POI in Tianhe.
     */
    public String getDistrict() {
        return district;
    }

    /**
     * Null when the tip has no position.
     */
    public LatLonPoint getPoint() {
        return point;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    void setName(String name) {
        this.name = name;
    }

    void setDistrict(String district) {
        this.district = district;
    }
}
