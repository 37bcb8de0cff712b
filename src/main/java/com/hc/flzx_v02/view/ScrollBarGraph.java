/*
 * Plots a series of values as a smooth curve over horizontal grid lines and labelled x-axis ticks.
 * Width is one COLUMN_WIDTH per value plus LEFT_MARGIN. A one-shot pre-draw listener converts
 * values to points once the view's height is known. Each value is mapped through piecewise bands
 * to a y coordinate, then the cubic-curve control points are computed. setData must come before
 * measuring. The axis labels need at least one entry per point.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hc.flzx_v02.protocol.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollBarGraph extends View {
    /**
     * Pixel distance from the left edge to the first point.
     */
    private static final int LEFT_MARGIN = 100;
    /**
     * Horizontal pixel step between points, also used as the height cap in measureHeight.
     */
    private static final int COLUMN_WIDTH = 150;
    private Paint fillPaint;
    private String[] axisLabels;
    Paint axisPaint = new Paint();
    private double[] data;
    private ArrayList<Point> points = new ArrayList<Point>();
    /**
     * Two control points per interior data point, built by computeControlPoints.
     */
    private List<Point> controlPoints;
    private int maxHeight;

    private int axisPadding;
    private int gridStep;
    private int baselineY;

    public ScrollBarGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
        // Runs once and removes itself, so points are built from the first measured height only.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                prepareData(getHeight());
                return true;
            }
        });
    }

    public ScrollBarGraph(Context context) {
        this(context, null, 0);
    }

    public ScrollBarGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(5f);
        fillPaint.setAlpha(50);
        fillPaint.setColor(Color.parseColor("#58cbcb"));
        fillPaint.setAntiAlias(true);// 抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 24 values give 24 * 150 + 100 = 3700 px.
        int ret_width = data.length * COLUMN_WIDTH + LEFT_MARGIN;
        int ret_heith = measureHeight(heightMeasureSpec);

        setMeasuredDimension(ret_width, ret_heith);
    }

    /**
     * The argument is the height spec. AT_MOST yields min(spec size, 150); any other mode yields
     * the spec size.
     */
    private int measureHeight(int mode) {
        int ret = 0;
        int specMode = MeasureSpec.getMode(mode);// 得到模式
        int specSize = MeasureSpec.getSize(mode);// 得到尺寸
        maxHeight = COLUMN_WIDTH;

        if (specMode == MeasureSpec.AT_MOST) {
            ret = Math.min(specSize, maxHeight);
        } else {
            ret = specSize;
        }
        return ret;
    }

    /**
     * 计算给定点之间两两的中点
     */
    private List<Point> midpoints(List<Point> points) {

        List<Point> ret = new ArrayList<Point>();
        // n points give n - 1 midpoints, using integer division.
        for (int i = 0; i < points.size() - 1; i++) {
            int midx = (points.get(i).x + points.get(i + 1).x) / 2;
            int midy = (points.get(i).y + points.get(i + 1).y) / 2;

            ret.add(new Point(midx, midy));
        }

        return ret;
    }

    /**
     * 计算画曲线的控制点
     */
    private List<Point> computeControlPoints(List<Point> points) {
        // For each interior point, the segment joining its two neighbouring midpoints is shifted
        // so that its own midpoint lands on the point. The shifted ends become c1 and c2. Example:
        // (0,100), (150,40), (300,100) give c1 (75,40) and c2 (225,40).
        List<Point> mPoints = midpoints(points); // 中1点或线上点
        List<Point> m2 = midpoints(mPoints); // 中2线或辅助点

        List<Point> ret = new ArrayList<Point>();

        int min_Y = AppUtils.dpToPx(getContext(), 5f);

        // Fewer than three points produce no control points. Otherwise there are 2 * (n - 2).
        for (int i = 1; i < points.size() - 1; i++) {
            Point c1 = new Point();
            Point c2 = new Point();
            c1.x = points.get(i).x - m2.get(i - 1).x + mPoints.get(i - 1).x;
            // y is clamped between min_Y and baselineY - 10, so the curve stays between the top
            // margin and just above the baseline.
            c1.y = points.get(i).y - m2.get(i - 1).y + mPoints.get(i - 1).y > baselineY - 10
                    ? baselineY - 10
                    : points.get(i).y - m2.get(i - 1).y + mPoints.get(i - 1).y < min_Y
                            ? min_Y
                            : points.get(i).y - m2.get(i - 1).y + mPoints.get(i - 1).y;
            c2.x = points.get(i).x - m2.get(i - 1).x + mPoints.get(i).x;
            c2.y = points.get(i).y - m2.get(i - 1).y + mPoints.get(i).y > baselineY - 10
                    ? baselineY - 10
                    : points.get(i).y - m2.get(i - 1).y + mPoints.get(i).y < min_Y
                            ? min_Y
                            : points.get(i).y - m2.get(i - 1).y + mPoints.get(i).y;
            ret.add(c1);
            ret.add(c2);
        }

        return ret;
    }

    /**
     * 画曲线, drawFill 为 true 时填充曲线下方区域
     */
    private void drawCurve(Canvas canvas, List<Point> dataPoints, List<Point> controlPoints, Paint paint,
            boolean drawFill) {
        Path path = null;

        if (drawFill)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);

        // Each segment is a separate path. The first uses a quad through c1 of point 1, middle
        // ones use a cubic with c2 of point i and c1 of point i+1, and the last uses a quad
        // through the final control point. Two points give a straight line.
        for (int i = 0; i < dataPoints.size(); i++) {
            path = new Path();

            if (i == 0 && dataPoints.size() > 1) {
                path.moveTo(dataPoints.get(i).x, dataPoints.get(i).y);
                if (controlPoints.isEmpty())
                    path.lineTo(dataPoints.get(i + 1).x, dataPoints.get(i + 1).y);
                else
                    path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, dataPoints.get(i + 1).x,
                            dataPoints.get(i + 1).y);
            } else if (i < dataPoints.size() - 2) {
                path.moveTo(dataPoints.get(i).x, dataPoints.get(i).y);
                path.cubicTo(controlPoints.get(i * 2 - 1).x, controlPoints.get(i * 2 - 1).y, controlPoints.get(i * 2).x,
                        controlPoints.get(i * 2).y, dataPoints.get(i + 1).x, dataPoints.get(i + 1).y);
            } else if (i == dataPoints.size() - 2) {
                path.moveTo(dataPoints.get(i).x, dataPoints.get(i).y);
                path.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y,
                        dataPoints.get(i + 1).x, dataPoints.get(i + 1).y);
            }
            // Fill mode closes each segment down to the baseline to shade the area under it.
            if (drawFill && i < dataPoints.size() - 1) {
                path.lineTo(dataPoints.get(i + 1).x, baselineY);
                path.lineTo(dataPoints.get(i).x, baselineY);
                path.close();
                canvas.drawPath(path, paint);
                paint.setShader(new LinearGradient(100f, AppUtils.dpToPx(getContext(), 5f),
                        (points.size() - 1) * COLUMN_WIDTH + LEFT_MARGIN, baselineY,
                        new int[] {paint.getColor(), Color.parseColor("#2258cbcb")}, null, Shader.TileMode.CLAMP));

            }

            canvas.drawPath(path, paint);
        }

    }

    /**
     * Only stores and redraws. Width and points come from onMeasure and the pre-draw pass.
     */
    public void setData(double[] data) {
        this.data = data;
        invalidate();
    }

    private void prepareData(int height) {
        axisPadding = AppUtils.dpToPx(getContext(), 30f);

        gridStep = AppUtils.dpToPx(getContext(), 40f);
        // The baseline sits two thirds of axisPadding (20dp) above the bottom.
        baselineY = height - (2 * axisPadding) / 3;
        Log.e("rain", "yuliang = " + height + " , " + axisPadding + " , " + gridStep + " , " + baselineY);
        for (int i = 0; i < data.length; i++) {
            Point point = new Point();
            point.x = i * COLUMN_WIDTH + LEFT_MARGIN;
            Log.e("rain", "雨量 = " + data[i]);
            // Each band spans one gridStep in height, stacked from 10px above the baseline.
            // Example with gridStep 120: value 10 falls in the second band, giving 120 + (int)(5.1
            // * 120 / 10) = 181, so y = baselineY - 191. Values above the top band are pinned 5dp
            // from the top.
            if (data[i] <= 0) {
                point.y = baselineY - 10;
            }
            if (data[i] > 0 && data[i] <= 4.9) {
                point.y = baselineY - 10 - (gridStep * 0 + (int) (data[i] * gridStep / 4.9f));
            }
            if (data[i] > 4.9 && data[i] <= 14.9) {
                point.y = baselineY - 10 - (gridStep * 1 + (int) ((data[i] - 4.9) * gridStep / 10.0f));
            }
            if (data[i] > 14.9 && data[i] <= 22.9) {
                point.y = baselineY - 10 - (gridStep * 2 + (int) ((data[i] - 14.9) * gridStep / 8.0f));
            }
            if (data[i] > 22.9 && data[i] <= 69.9) {
                point.y = baselineY - 10 - (gridStep * 3 + (int) ((data[i] - 22.9) * gridStep / 47.0f));
            }
            if (data[i] > 69.9) {
                point.y = AppUtils.dpToPx(getContext(), 5f);
            }

            Log.e("rain", "坐标 = " + point.x + " , " + point.y);
            // Appended, not replaced.
            points.add(point);
        }
        controlPoints = this.computeControlPoints(points);
    }

    public void setHorizontalAxisNotesValues(String[] axisLabels) {
        this.axisLabels = axisLabels;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.length == 0)
            return;
        int axisXStretch = gridStep;
        axisPaint.setColor(Color.parseColor("#aaffffff"));
        axisPaint.setStrokeWidth(4);
        axisPaint.setStyle(Paint.Style.FILL);

        int xAxisNumber = 6;

        int endX = 0;
        endX = points.size() * COLUMN_WIDTH + LEFT_MARGIN - COLUMN_WIDTH / 2;

        for (int i = 0, y = 0; i < xAxisNumber; i++) {// 画出指定数量的水平刻度线
            if (i == 0) {
                y = baselineY;
            } else {
                y = baselineY - axisPadding / 3 - axisXStretch * i;

                axisPaint.setStrokeWidth(1);
                endX = (points.size() - 1) * COLUMN_WIDTH + LEFT_MARGIN;
            }
            canvas.drawLine(0, y, endX, y, axisPaint);
        }
        // axisLabels is indexed by point, so it needs at least points.size() entries.
        for (int i = 0; i < points.size(); i++) { // 画出X轴刻度

            int x = i * COLUMN_WIDTH + LEFT_MARGIN;
            int y = baselineY;
            int stopX = x;
            int stopY = baselineY + AppUtils.dpToPx(getContext(), 8f);
            axisPaint.setStrokeWidth(4);
            canvas.drawLine(x, y, stopX, stopY,

                    this.axisPaint);

            axisPaint.setTextSize(30f);
            axisPaint.setStrokeWidth(6);
            // The label starts 40px left of the tick and sits 10dp below its end.
            canvas.drawText(axisLabels[i], stopX - 40,
                    stopY + AppUtils.dpToPx(getContext(), 10f), axisPaint);
        }
        // Only the stroked curve is drawn; fill mode is not used here.
        drawCurve(canvas, points, controlPoints, fillPaint, false);

    }

}
