/*
 * Stand-in for the AMap search SDK (a server that can't be had here): reverse geocoding on the
 * stand-ins' place table (stubs/data/places.json). A point gets the divisions of the nearest
 * district (none beyond 100 km) and the POIs within the query radius.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.PlaceTable;

/**
 * Answers reverse-geocoding requests on the main thread through its listener.
 */
public class GeocodeSearch {

    /**
     * Coordinate type of a query: the map's own coordinates.
     */
    public static final String AMAP = "autonavi";

    private static final String TAG = "GeocodeSearch";
    private static final int SUCCESS = 1000;
    /**
     * The stand-in's code for a request it cannot answer (no point, or no place table).
     */
    private static final int ERROR = 1900;
    private static final double DISTRICT_RANGE_METERS = 100000;

    /**
     * Receives reverse (and forward) geocoding results with their code (1000 = success).
     */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = ERROR;
                if (query != null && query.getPoint() != null) {
                    try {
                        result = new RegeocodeResult(query, describe(query));
                        code = SUCCESS;
                    } catch (IOException e) {
                        Log.w(TAG, "no place table", e);
                    }
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    private static RegeocodeAddress describe(RegeocodeQuery query) throws IOException {
        LatLonPoint point = query.getPoint();
        PlaceTable.Place district = PlaceTable.nearest(point.getLatitude(), point.getLongitude(),
                PlaceTable.LEVEL_DISTRICT, DISTRICT_RANGE_METERS);
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceTable.Place poi : PlaceTable.within(point.getLatitude(), point.getLongitude(),
                PlaceTable.LEVEL_POI, query.radius)) {
            pois.add(new PoiItem(poi.name));
        }
        if (district == null) {
            return new RegeocodeAddress("", "", "", "", pois);
        }
        return new RegeocodeAddress(district.province, district.city, district.district,
                district.township, pois);
    }
}
