/*
 * Stand-in for the AMap 3D map SDK (a renderer): where the map camera looks.
 */
package com.amap.api.maps.model;

/**
 * The centre of the map and its zoom level.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
