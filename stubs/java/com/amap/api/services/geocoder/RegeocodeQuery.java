/*
 * Stand-in for the AMap search SDK (a server): a reverse-geocoding request.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * The point to describe, and the radius in metres within which POIs are listed.
 */
public class RegeocodeQuery {

    private final LatLonPoint point;
    final float radius;

    /**
     * Points are taken as the map's own coordinates (GeocodeSearch.AMAP); the type is not read.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
