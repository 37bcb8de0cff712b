/*
 * Stand-in for the AMap 3D map SDK (a renderer): a plain view in place of the map. It shows the
 * camera centre as text, keeps the camera its AMap is given, and turns a finger drag into camera
 * moves reported to the camera listener (moving while dragging, settled on release).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.Locale;

/**
 * The map view; the activity forwards its lifecycle to it.
 */
public class MapView extends FrameLayout {

    /**
     * Metres per pixel at zoom 0 on the equator (256-pixel world).
     */
    private static final double METERS_PER_PIXEL_Z0 = 156543.03392;
    private static final double METERS_PER_DEGREE = 111320;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void onDestroy() {
        map.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition p = map.getCameraPosition();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.1f",
                p.target.latitude, p.target.longitude, p.zoom), cx, cy - 30, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP;
                CameraPosition p = map.getCameraPosition();
                double metersPerPixel = METERS_PER_PIXEL_Z0
                        * Math.cos(Math.toRadians(p.target.latitude)) / Math.pow(2, p.zoom);
                double dLat = (event.getY() - lastY) * metersPerPixel / METERS_PER_DEGREE;
                double dLon = -(event.getX() - lastX) * metersPerPixel
                        / (METERS_PER_DEGREE * Math.cos(Math.toRadians(p.target.latitude)));
                lastX = event.getX();
                lastY = event.getY();
                map.dragTo(new LatLng(p.target.latitude + dLat, p.target.longitude + dLon), finished);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
