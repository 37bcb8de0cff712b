/*
 * Stand-in for the AMap location SDK (a device): answers each location request with the fix that
 * Android's LocationManager holds (its last known GPS or network location, set by the device or,
 * under Robolectric, by the test or the start through ShadowLocationManager), and with an error
 * code when it holds none. The address of a fix is the nearest district of the stand-ins' place
 * table (stubs/data/places.json).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import standin.PlaceTable;

/**
 * Delivers fixes to its listener on the main thread: once, or every interval until stopped.
 */
public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    /**
     * Error codes of the stand-in: no fix held, and no location permission.
     */
    private static final int ERROR_NO_FIX = 4;
    private static final int ERROR_NO_PERMISSION = 12;
    /**
     * A fix farther than this from every district of the place table gets no address.
     */
    private static final double ADDRESS_RANGE_METERS = 100000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Starts (or restarts) locating; the first result comes with the next main-loop turn.
     */
    public void startLocation() {
        handler.removeCallbacks(locateTask);
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.gpsFirst
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        boolean denied = false;
        for (String provider : providers) {
            Location fix = null;
            try {
                fix = manager == null ? null : manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                // This provider does not exist on the device.
            }
            if (fix != null) {
                AMapLocation location = new AMapLocation(fix);
                fillAddress(location);
                return location;
            }
        }
        return denied
                ? new AMapLocation("lbs", ERROR_NO_PERMISSION, "缺少定位权限")
                : new AMapLocation("lbs", ERROR_NO_FIX, "无法获取有效定位");
    }

    private void fillAddress(AMapLocation location) {
        try {
            PlaceTable.Place place = PlaceTable.nearest(location.getLatitude(),
                    location.getLongitude(), PlaceTable.LEVEL_DISTRICT, ADDRESS_RANGE_METERS);
            if (place != null) {
                String city = place.city.equals(place.province) ? "" : place.city;
                location.setAddress(place.province, place.city, place.district,
                        place.province + city + place.district + place.township);
            }
        } catch (IOException e) {
            Log.w(TAG, "no place table, fix without address", e);
        }
    }
}
