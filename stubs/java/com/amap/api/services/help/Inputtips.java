/*
 * Stand-in for the AMap search SDK (a server that can't be had here): input tips are the places of
 * the stand-ins' place table (stubs/data/places.json) whose name contains the keyword, exact
 * matches first, within the query's city when it names one.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.PlaceTable;

/**
 * Looks up tips for the current query and hands them to the listener on the main thread.
 */
public class Inputtips {

    private static final String TAG = "Inputtips";
    private static final int SUCCESS = 1000;
    /**
     * The stand-in's code for a request it cannot answer (no query, or no place table).
     */
    private static final int ERROR = 1900;
    private static final int MAX_TIPS = 10;

    /**
     * Receives the tips and the result code (1000 = success).
     */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void requestInputtipsAsyn() {
        final InputtipsQuery current = query;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                int code = SUCCESS;
                if (current == null) {
                    code = ERROR;
                } else {
                    try {
                        tips = findTips(current);
                    } catch (IOException e) {
                        Log.w(TAG, "no place table", e);
                        code = ERROR;
                    }
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }

    private static List<Tip> findTips(InputtipsQuery query) throws IOException {
        List<Tip> exact = new ArrayList<>();
        List<Tip> partial = new ArrayList<>();
        String key = query.keyword == null ? "" : query.keyword.trim();
        for (PlaceTable.Place place : PlaceTable.search(key, query.city)) {
            Tip tip = new Tip();
            tip.setName(place.name);
            tip.setDistrict(higherDivisions(place));
            tip.setPostion(new LatLonPoint(place.lat, place.lon));
            (place.name.equals(key) ? exact : partial).add(tip);
        }
        exact.addAll(partial);
        return exact.size() > MAX_TIPS ? exact.subList(0, MAX_TIPS) : exact;
    }

    /**
     * The divisions above the place itself, without repeating a municipality's name.
     */
    private static String higherDivisions(PlaceTable.Place place) {
        StringBuilder sb = new StringBuilder();
        String[] parts = {place.province, place.city, place.district};
        for (String part : parts) {
            if (part.isEmpty() || part.equals(place.name) || sb.toString().endsWith(part)) {
                continue;
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
