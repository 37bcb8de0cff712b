/*
 * Draws a rounded horizontal track and a coloured progress segment over it. In single-range mode
 * the segment runs from the left end to one offset; in two-range mode it spans the two pixel
 * positions given by setLeftProgress and setRightProgress. Each of those setters triggers a
 * redraw. Stroke width, centre line and end margin are derived from the measured height on the
 * first onDraw. That first draw also fires DrawReadyListener.onReady once, so callers can wait for
 * it before relying on the geometry.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorBar extends View {
    /**
     * Stays true once set, so stroke width, centre and margin come from the first measured height
     * only.
     */
    private boolean sizeInitialized = false;
    private boolean singleRange = false;

    private int trackColor, progressColor;


    /**
     * margin is half the height plus one, which keeps each round cap inside the view. For example,
     * with height 20 the stroke is 18, centerY is 10 and margin is 11; a cap reaches 9 px past its
     * endpoint, so the track's visible edge starts at x=2.
     */
    private float strokeWidth, centerY, margin, leftProgress, rightProgress;

    private Paint trackPaint;
    private Paint progressPaint;

    private int valueMin, valueMax;
    private int currentMin, currentMax;


    private MarginListener marginListener;
    private DrawReadyListener drawReadyListener;

    public interface MarginListener {
        void onLeftMarginChanged(int margin);

        void onRightMarginChanged(int margin);
    }

    public interface DrawReadyListener {
        void onReady();
    }

    public ColorBar(Context context) {
        super(context);
        trackColor = Color.parseColor("#dddddd");
        progressColor = Color.RED;
        strokeWidth = 0;
        centerY = 0;
        margin = 0;
        leftProgress = 0;
        rightProgress = 0;
        initPaints();
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = Color.parseColor("#dddddd");
        progressColor = Color.RED;
        strokeWidth = 0;
        centerY = 0;
        margin = 0;
        leftProgress = 0;
        rightProgress = 0;
        initPaints();
    }

    public int getValueMin() {
        return valueMin;
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
    }

    public int getValueMax() {
        return valueMax;
    }

    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
    }

    public MarginListener getMarginListener() {
        return marginListener;
    }

    public void setMarginListener(MarginListener marginListener) {
        this.marginListener = marginListener;
    }

    public void setSingeRange(boolean isSingleRange) {
        this.singleRange = isSingleRange;
        invalidate();
    }

    /**
     * Registers the listener for the one-time onReady call; it must be set before the first draw
     * to be notified.
     */
    public void setmTestinteface(DrawReadyListener mDrawReadyListener) {
        this.drawReadyListener = mDrawReadyListener;
    }

    /**
     * The stroke width stays unset here; onDraw assigns it on the first draw.
     */
    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    public void setLeftProgress(float leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public void setRightProgress(float rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    /**
     * Only the progress paint changes; the track keeps its grey.
     */
    public void setPaintColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!sizeInitialized) {
            // Subtracting 2 leaves one pixel above and below the stroke; the rectangles below span
            // y 1 to 2*centerY-1 to match that band.
            strokeWidth = getMeasuredHeight() - 2;
            trackPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
            centerY = getMeasuredHeight() / 2f;
            margin = centerY + 1;
            sizeInitialized = true;

            if (drawReadyListener != null) {
                drawReadyListener.onReady();
            }
        }
        canvas.drawLine(margin, centerY, getMeasuredWidth() - margin, centerY, trackPaint);
        if (singleRange) {
            // Here leftProgress is an offset from margin, and the 3 px pull-back keeps the round
            // cap from overshooting the thumb position.
            canvas.drawLine(margin, centerY, leftProgress + margin - 3, centerY, progressPaint);
        } else {
            float newrightProgress = rightProgress;
            float doubleMargin = margin * 2;
            // newleftProgress holds width minus 2*margin and serves as the threshold for the left
            // end being near the far right.
            float newleftProgress = getMeasuredWidth() - doubleMargin;
            // When the two positions lie within doubleMargin, a round-capped line would bulge past
            // them, so a plain rectangle filling the stroke band is drawn instead. For example,
            // with height 20 (doubleMargin 22), left=100 and right=115 give a rect from x=108 to
            // 118, y 1 to 19.
            if (rightProgress - leftProgress <= doubleMargin) {
                canvas.drawRect(leftProgress + margin - 3, 1, rightProgress + 3, centerY * 2 - 1, progressPaint);
            } else if (leftProgress >= newleftProgress) {
                canvas.drawLine(margin + newleftProgress - 1, centerY, newrightProgress, centerY, progressPaint);
                canvas.drawRect(newleftProgress, 1, leftProgress, centerY * 2 - 1, trackPaint);
            } else if (rightProgress <= doubleMargin) {
                canvas.drawLine(margin, centerY, newrightProgress, centerY, progressPaint);
                canvas.drawRect(rightProgress + 3, 1, doubleMargin, centerY * 2 - 1, trackPaint);
            } else {
                canvas.drawLine(leftProgress + margin, centerY, newrightProgress, centerY, progressPaint);
            }

        }

    }

    public void setCurrentMax(int currentMax) {
        this.currentMax = currentMax;
    }

    public void setCurrentMin(int currentMin) {
        this.currentMin = currentMin;
    }
}
