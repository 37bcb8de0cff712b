/*
 * Stand-in for the AMap navigation SDK (a device): computes a walking, riding or driving route of
 * straight legs between the points it is given (through the way points of a drive), and walks it
 * once navigation starts, one step a second, reporting location (speed), guidance, text, way points
 * and arrival to its listeners on the main thread. An emulated run (type 2) goes at the emulator
 * speed; a GPS run (type 1) at a usual speed of the route's kind.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.PlaceTable;

/**
 * The navigation engine, one per process until destroyed.
 */
public class AMapNavi {

    private static final int TYPE_GPS = 1;
    private static final int TYPE_EMULATOR = 2;
    private static final int KIND_WALK = 0;
    private static final int KIND_RIDE = 1;
    private static final int KIND_DRIVE = 2;
    /**
     * Usual speeds (km/h) of a GPS run by kind: walking, riding, driving.
     */
    private static final int[] KIND_SPEEDS = {5, 15, 40};
    private static final String[] KIND_NAMES = {"步行", "骑行", "驾车"};
    /**
     * The stand-in's code for a route it cannot calculate (a point is missing).
     */
    private static final int ERROR_BAD_POINTS = 3;
    private static final long TICK_MILLIS = 1000;
    private static final String ROAD_NAME = "无名道路";

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int emulatorSpeed = 60;

    private List<NaviLatLng> route;
    private int routeKind;
    private double[] legLengths;
    private double routeLength;

    private boolean navigating;
    private int naviType;
    private double speedKmh;
    private double travelled;
    private int currentLeg;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    private AMapNavi(Context context) {
        this.context = context;
        // The engine is ready with the next main-loop turn; listeners added by then are told.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners()) {
                    l.onInitNaviSuccess();
                }
            }
        });
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Speed (km/h) of an emulated run.
     */
    public void setEmulatorNaviSpeed(int speed) {
        this.emulatorSpeed = speed;
    }

    /**
     * Packs the driving preferences into a strategy number; avoiding and preferring highways
     * together is refused.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidSpeed, boolean avoidCost,
                               boolean avoidHighway, boolean prioritiseHighway) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway both set");
        }
        return (avoidCongestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (avoidCost ? 4 : 0)
                | (avoidHighway ? 8 : 0) | (prioritiseHighway ? 16 : 0);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(Arrays.asList(from, to), KIND_WALK);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(Arrays.asList(from, to), KIND_RIDE);
    }

    /**
     * Drives from the first start point through the way points (may be null) to the last end
     * point. The strategy does not change a route of straight legs.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from == null || from.isEmpty() ? null : from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to == null || to.isEmpty() ? null : to.get(to.size() - 1));
        return calculate(points, KIND_DRIVE);
    }

    private boolean calculate(final List<NaviLatLng> points, final int kind) {
        final boolean valid = !points.contains(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    for (AMapNaviListener l : listeners()) {
                        l.onCalculateRouteFailure(ERROR_BAD_POINTS);
                    }
                    return;
                }
                // A new route ends a run under way; starting again walks the new one.
                stopNavi();
                setRoute(points, kind);
                for (AMapNaviListener l : listeners()) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
        return valid;
    }

    private void setRoute(List<NaviLatLng> points, int kind) {
        route = new ArrayList<>(points);
        routeKind = kind;
        legLengths = new double[points.size() - 1];
        routeLength = 0;
        for (int i = 0; i < legLengths.length; i++) {
            legLengths[i] = distance(points.get(i), points.get(i + 1));
            routeLength += legLengths[i];
        }
    }

    /**
     * Starts walking the calculated route; false when there is none or a run is under way.
     */
    public boolean startNavi(int type) {
        if (route == null || navigating) {
            return false;
        }
        navigating = true;
        naviType = type;
        speedKmh = type == TYPE_EMULATOR ? emulatorSpeed : KIND_SPEEDS[routeKind];
        travelled = 0;
        currentLeg = 0;
        final boolean gpsOn = gpsEnabled();
        final String text = String.format(Locale.CHINA, "开始%s导航，全程约%.1f公里，大约需要%d分钟",
                KIND_NAMES[routeKind], routeLength / 1000,
                (int) Math.ceil(routeLength / (speedKmh / 3.6) / 60));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners()) {
                    if (naviType == TYPE_GPS) {
                        l.onGpsOpenStatus(gpsOn);
                    }
                    l.onStartNavi(naviType);
                    l.onGetNavigationText(naviType, text);
                }
            }
        });
        handler.postDelayed(tick, TICK_MILLIS);
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops and drops the engine; the next getInstance makes a new one.
     */
    public void destroy() {
        stopNavi();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void step() {
        if (!navigating) {
            return;
        }
        travelled = Math.min(routeLength, travelled + speedKmh / 3.6 * TICK_MILLIS / 1000);
        // Find the leg the new position lies on.
        int leg = 0;
        double start = 0;
        while (leg < legLengths.length - 1 && travelled >= start + legLengths[leg]) {
            start += legLengths[leg];
            leg++;
        }
        boolean arrived = travelled >= routeLength;
        List<AMapNaviListener> targets = listeners();
        for (AMapNaviListener l : targets) {
            l.onLocationChange(new AMapNaviLocation((float) speedKmh));
            l.onNaviInfoUpdate(new NaviInfo(ROAD_NAME));
        }
        // Each leg passed ends at a way point (the last leg ends at the destination).
        while (currentLeg < leg) {
            currentLeg++;
            for (AMapNaviListener l : targets) {
                l.onArrivedWayPoint(currentLeg - 1);
                l.onGetNavigationText(naviType, "到达途经点");
            }
        }
        if (arrived) {
            navigating = false;
            for (AMapNaviListener l : targets) {
                l.onGetNavigationText(naviType, "到达目的地，本次导航结束");
                l.onArriveDestination();
                if (naviType == TYPE_EMULATOR) {
                    l.onEndEmulatorNavi();
                }
            }
        } else {
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    private boolean gpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private List<AMapNaviListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return PlaceTable.distance(a.getLatitude(), a.getLongitude(),
                b.getLatitude(), b.getLongitude());
    }
}
