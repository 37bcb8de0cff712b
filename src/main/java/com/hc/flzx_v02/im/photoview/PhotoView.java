/*
 * Draws the drawable through an image matrix made of two parts. baseMatrix fits and centres the
 * drawable in the view, and zoomMatrix holds the user's pinch, double-tap and drag changes on top
 * of it. Touch events go first to the scale detector, and to the gesture detector only when no
 * pinch is running. Each handler edits zoomMatrix and then calls applyMatrix, which combines both
 * matrices, corrects the position and sets the result. A new drawable resets the zoom, and a size
 * change refits the base.
 */
package com.hc.flzx_v02.im.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view, zooms with a pinch (1x to 4x), toggles 1x/2x on a
 * double tap and pans a zoomed image with a drag. The image never leaves the view's edges.
 */
public class PhotoView extends ImageView {

    /**
     * The limits apply to zoomMatrix alone, so scale 1 is the fitted image, not the drawable's
     * pixel size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit-to-view transform, rebuilt by updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix in view pixels. Its x scale is what getScale
     * reports.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused holder for base followed by zoom, handed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type makes the view draw through the matrix that applyMatrix sets.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the resulting scale, then turns it into a relative factor. For example,
                // at scale 3.5 a pinch factor of 1.5 gives target 4 and factor 4/3.5 ≈ 1.14.
                float target = Math.max(MIN_SCALE, Math.min(getScale() * detector.getScaleFactor(), MAX_SCALE));
                float factor = target / getScale();
                // Scaling about the pinch focus keeps the point under the fingers in place, before
                // applyMatrix pulls the edges back.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted image. At 1 it zooms to 2x around the
                // tapped point.
                if (getScale() > MIN_SCALE) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the current one, so negating
                // them moves the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector sees no events, so two fingers do not also scroll or
        // double-tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // The event is always consumed so the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set an android:src image before this class's fields exist.
        if (zoomMatrix == null)
            return;
        // A new image starts unzoomed.
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is rebuilt on every size change.
        updateBaseMatrix();
    }

    /**
     * Centres the image and scales it to fit inside the view.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Before layout, or without a drawable with a positive intrinsic size, the base stays the
        // identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio. A 1000x500 image in a 500x500 view is scaled by 0.5
            // to 500x250 and moved 125px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Scaling here is always uniform, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed image against the view's edges (centred when smaller), then shows it.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // Base first, then zoom, so pinch focus and tap points, which are view coordinates, apply
        // directly.
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's bounds to where they land in the view.
            drawMatrix.mapRect(rect);
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The correction is also stored in zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Shift along one axis. An image smaller than the view is centred: size 300 starting at 50 in
     * a 500 view gives 100-50 = 50. A larger image has a gap at either end closed: start 20 gives
     * -20, and end 480 in 500 gives 20. Otherwise it returns 0.
     */
    private static float offset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
