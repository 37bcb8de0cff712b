/*
 * Stand-in for the AMap navigation SDK (a device): a traffic facility on the route. The project only names it in a callback;
 * the stand-in has no such data and never reports one.
 */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
