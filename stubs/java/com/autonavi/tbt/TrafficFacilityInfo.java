/*
 * Stand-in for the AMap navigation SDK (a device): a traffic facility ahead, from its older
 * interface. The stand-in has no such data and never reports one.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {

    /**
     * Metres from the current position to the facility.
     */
    public int distance;
}
