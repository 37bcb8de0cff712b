/*
 * Stand-in for the AMap 3D map SDK (a renderer): the map controller of a MapView. It keeps the
 * camera position that the code sets (or a drag on the view makes) and reports each move to the
 * camera listener on the main thread.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Holds the camera of one map view.
 */
public class AMap {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    /**
     * Told while the camera moves, and once when it settles.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile CameraPosition position = new CameraPosition(new LatLng(0, 0), 10);
    private OnCameraChangeListener cameraListener;
    private final View view;

    AMap(View view) {
        this.view = view;
    }

    /**
     * Moves the camera at once; may be called from any thread. The listener hears of it on the
     * main thread.
     */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition moved = clamp(update.apply());
        position = moved;
        view.postInvalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(moved, true);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    /**
     * A drag step of the view: sets the camera and reports it, settled or still moving.
     */
    void dragTo(LatLng target, boolean finished) {
        position = new CameraPosition(target, position.zoom);
        report(position, finished);
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        cameraListener = null;
    }

    private void report(CameraPosition moved, boolean finished) {
        OnCameraChangeListener listener = cameraListener;
        if (listener != null) {
            listener.onCameraChange(moved);
            if (finished) {
                listener.onCameraChangeFinish(moved);
            }
        }
    }

    private static CameraPosition clamp(CameraPosition p) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        double lat = Math.max(-85, Math.min(85, p.target.latitude));
        return new CameraPosition(new LatLng(lat, p.target.longitude), zoom);
    }
}
