/*
 * Stand-in for the AMap location SDK (a device): the options of a location client.
 */
package com.amap.api.location;

/**
 * How the client locates: which provider it asks first, how often, and whether only once.
 */
public class AMapLocationClientOption {

    /**
     * Location modes. High accuracy asks both the GPS and the network provider.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst;
    long interval = 2000L;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    /**
     * Milliseconds between two fixes when once-location is off.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
