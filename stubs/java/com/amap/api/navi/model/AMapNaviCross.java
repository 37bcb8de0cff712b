/*
 * Stand-in for the AMap navigation SDK (a device): the enlarged picture of a junction. The
 * stand-in draws no junctions and never reports one.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {

    private int picFormat;

    public int getPicFormat() {
        return picFormat;
    }
}
