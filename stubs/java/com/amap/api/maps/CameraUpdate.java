/*
 * Stand-in for the AMap 3D map SDK (a renderer): a camera move to apply.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A new centre and zoom; made by CameraUpdateFactory.
 */
public class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply() {
        return new CameraPosition(target, zoom);
    }
}
