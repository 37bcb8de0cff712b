/*
 * Stand-in for the AMap location SDK (a device): the callback that receives each fix.
 */
package com.amap.api.location;

/**
 * Receives the result of each location request, a fix or an error (getErrorCode() != 0).
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
