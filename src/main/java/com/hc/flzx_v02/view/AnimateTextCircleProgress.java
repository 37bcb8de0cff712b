/*
 * Custom view that draws a thin red horizontal bar through a translucent dark filled circle, a red
 * arc growing around that circle, and a white dot with a red rim at the arc's moving tip.
 * initialize builds every paint from density-scaled sizes and starts, once, an ObjectAnimator that
 * drives progressAngel from 0 to 180 degrees over two seconds through ANGEL_PROPERTY. Each
 * animated value goes through setProgressAngel, whose postInvalidate makes onDraw redraw the arc
 * and dot at the new angle. onMeasure fixes the size at 40dp by 30dp.
 */
package com.hc.flzx_v02.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class AnimateTextCircleProgress extends View {
    private Paint rectPaint;
    private int rectColor;
    private int rectStrokeWidth;

    private Paint circlePaint;
    private int circleRadius;
    private int circleColor;
    private Paint.Style circleStyle;
    private int circleStrokeWidth;

    private Paint arcPaint;
    private int arcRadius;
    private int arcColor;
    private Paint.Style arcStyle;
    private int arcStrokeWidth;

    private Paint dotPaint;
    private int dotRadius;
    private int dotStrokeColor;
    private int dotFillColor;
    private int dotStrokeWidth;

    private float density;
    private int width;

    /**
     * Stored as a float but set only through the Integer property, so it always holds whole
     * degrees.
     */
    private float progressAngel;
    private Animator animator;
    private int startAngle, angleSteps, sweepPerStep, angleFactor, duration;

    /**
     * Lets the ObjectAnimator read and write the private progressAngel directly instead of looking
     * up setter methods by reflection.
     */
    private Property<AnimateTextCircleProgress, Integer> ANGEL_PROPERTY
            = new Property<AnimateTextCircleProgress, Integer>(Integer.class, "angelRotate") {

        @Override
        public Integer get(AnimateTextCircleProgress object) {
            return getAngel(object);
        }

        @Override
        public void set(AnimateTextCircleProgress object, Integer value) {
            setAngel(object, value);
        }

        public Integer getAngel(AnimateTextCircleProgress object) {
            return object.getProgressAngel();
        }

        public void setAngel(AnimateTextCircleProgress object, Integer value) {
            object.setProgressAngel(value);
        }
    };

    public AnimateTextCircleProgress(Context context) {
        super(context);
        initialize();
    }

    public AnimateTextCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void setProgressAngel(int progressAngel) {
        this.progressAngel = progressAngel;
        // postInvalidate schedules onDraw and may be called from any thread.
        postInvalidate();
    }

    private int getProgressAngel() {
        return (int) progressAngel;
    }

    private void initialize() {
        // Every size below is in dp times this factor; at density 2, for example, circleRadius
        // becomes 30 px.
        density = getResources().getDisplayMetrics().density;
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectColor = Color.RED;
        rectPaint.setColor(rectColor);
        rectStrokeWidth = (int) (1.0f * density);

        width = (int) (40.0f * density);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circleColor = Color.parseColor("#661f1f1f");
        circlePaint.setColor(circleColor);
        circleStyle = Paint.Style.FILL;
        circleStrokeWidth = (int) (5.0f * density);
        circlePaint.setStrokeWidth(arcStrokeWidth);
        circleRadius = (int) (15.0f * density);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcColor = Color.RED;
        arcPaint.setColor(arcColor);
        arcStyle = Paint.Style.STROKE;
        arcPaint.setStyle(arcStyle);
        arcStrokeWidth = (int) (2.0f * density);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcRadius = (int) (15.0f * density);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotFillColor = Color.WHITE;
        dotStrokeWidth = (int) (2.0f * density);
        dotStrokeColor = Color.RED;
        dotRadius = (int) (2.5 * density);

        startAngle = 0;
        angleSteps = 10;
        angleFactor = 5;
        duration = 2000;
        // 360 / (10 - 0) = 36 degrees per step.
        sweepPerStep = 360 / (angleSteps - startAngle);
        // The end value is 36 * 5 = 180, so the arc grows to a half circle.
        animator = ObjectAnimator.ofInt(this, ANGEL_PROPERTY, new int[]{0, sweepPerStep * angleFactor});
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        // Runs once from construction and is never repeated or restarted.
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super.onMeasure chose, so the parent's constraints are ignored; at
        // density 2 the view is 80 by 60 px.
        setMeasuredDimension(width, circleRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.parseColor("#efefef"));
        float radius = circleRadius * 2.0f;
        // Half the bar thickness, so the bar is centred on the circle's vertical middle; at
        // density 2 it spans y 29 to 31.
        int rectMargin = (int) (rectStrokeWidth / 2.0f);
        // At density 2 this is 40, the horizontal centre of an 80 px wide view.
        int centX = (int) (width / 2.0f);
        canvas.drawRect(new Rect(0, circleRadius - rectMargin, width, circleRadius + rectMargin), rectPaint);
        canvas.drawCircle(centX, circleRadius, circleRadius, circlePaint);
        Path arcPath = new Path();
        // The square that bounds the circle, centred at (centX, circleRadius) with side 2 *
        // circleRadius, so the arc lies on the circle's edge.
        RectF rectF2 = new RectF(centX - circleRadius, 0, centX + circleRadius, radius);
        PathMeasure measure = new PathMeasure();
        Log.i("CircleProgress", sweepPerStep * angleFactor + "::" + progressAngel + "::" + sweepPerStep);
        // Angle 90 is the bottom of the oval because Android measures angles clockwise from three
        // o'clock; a positive sweep runs clockwise through the left side, reaching the top at 180.
        arcPath.addArc(rectF2, 90, progressAngel);
        canvas.drawPath(arcPath, arcPaint);
        measure.setPath(arcPath, false);
        float[] pos = new float[2];
        float[] tan = new float[2];
        // Samples the arc one pixel short of its end, so the dot sits on the arc's tip;
        // PathMeasure pins the distance to the range from 0 to the path length.
        measure.getPosTan(measure.getLength() - 1, pos, tan);
        // The rim is drawn first and the fill on top at the same radius, so the fill covers the
        // inner half of the stroke and only the outer half stays red.
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(dotStrokeColor);
        dotPaint.setStrokeWidth(dotStrokeWidth);
        canvas.drawCircle(pos[0], pos[1], dotRadius, dotPaint);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotFillColor);
        canvas.drawCircle(pos[0], pos[1], dotRadius, dotPaint);
    }
}
