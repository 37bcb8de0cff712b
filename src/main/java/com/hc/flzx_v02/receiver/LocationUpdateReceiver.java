package com.hc.flzx_v02.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for "finish_location_action", which AppContextHolder broadcasts when a location
 * request ends. Each broadcast is passed on to the listeners.
 */
public class LocationUpdateReceiver extends BroadcastReceiver {

    private List<LocationListener> listeners = new ArrayList<>();

    public void addListener(LocationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (LocationListener listener : listeners) {
            listener.onLocationFinished();
        }
    }

    public interface LocationListener {
        void onLocationFinished();
    }
}
