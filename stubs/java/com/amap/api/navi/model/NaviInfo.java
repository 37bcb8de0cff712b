/*
 * Stand-in for the AMap navigation SDK (a device): guidance info reported while navigating.
 */
package com.amap.api.navi.model;

public class NaviInfo {

    private final String currentRoadName;

    public NaviInfo(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }
}
