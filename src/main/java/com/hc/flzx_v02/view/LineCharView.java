/*
 * Draws one series from a ProductDetail.OutsBean as a horizontal chart with one column per value,
 * in one of six styles chosen by the bean's style: colour-banded scored line (0), plain line (1),
 * bars (2), wind arrows (3), filled smooth curve (4) or evenly spaced dots (5). setValue or
 * setValueWithRange stores the data, sets needsRedraw and asks for a fresh measure, and onMeasure
 * sizes the width to the column count. onDraw maps values to points and renders the static series
 * once into cacheBitmap while needsRedraw is set. On every pass it then copies that cache to the
 * screen and draws a label or highlight for the selected column. The selected column comes from
 * showIndex on the first focused draw, or otherwise from the scroll offset passed to setShowx, and
 * is reported through SelectedItemListener; taps map back to a column through a GestureDetector
 * when an OnColumnClickListener is set.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按列绘制的数据图，支持折线、柱状、风向、曲线、单点等样式
 */
public class LineCharView extends View {

    /**
     * Set by setValue and setValueWithRange; while true, onDraw rebuilds cacheBitmap and applies
     * the focused selection, then clears it. Setters such as setFillColor or setColumnWidth do not
     * touch it, so after the first draw their effect on the cached series shows only once data is
     * set again.
     */
    private boolean needsRedraw = true;
    /**
     * When true, onDraw draws a border line along the top edge from the first point to the last.
     */
    private boolean firstLine = false;//是否是第一条折线图
    /**
     * When true, points are lifted 15 px, guide lines reach 15 px further down, and a border line
     * is drawn at the padded bottom.
     */
    private boolean lastLine = false;//是否是最后一条折线图
    /**
     * Together with needsRedraw, makes the first draw after new data select showIndex instead of
     * deriving the column from scrollOffset.
     */
    private boolean shouldFocus = false;
    private boolean showGuides = true;
    private final String tag = this.getClass().getSimpleName();
    private  OnColumnClickListener columnClickListener;
    private GestureDetector gestureDetector;
    /**
     * Horizontal spacing in pixels; point i sits at columnWidth*(i+1) plus left padding, and the
     * same value drives measured width, bar placement and tap mapping.
     */
    private int columnWidth = DensityUtils.dp2px(getContext(), 5);
    /**
     * Index into values.getParas() that chooses which inner list is drawn, measured and
     * hit-tested; setValue reads it for style 2, so set it first.
     */
    int selectedPosition;
    /**
     * yMax and yMin bound the value range mapped onto the padded height; values are clamped into
     * it before mapping.
     */
    private float yMax = 100;
    private float yMin = 0;

    private float pointRadius = DensityUtils.dp2px(getContext(), 3);
    private float labelOffset = DensityUtils.dp2px(getContext(), 3);
    private int dividerSize = DensityUtils.dp2px(getContext(), 2);

    private Paint fillPaint = new Paint();
    private Paint linePaint = new Paint();
    /**
     * Horizontal scroll distance supplied through setShowx; onDraw turns it into the selected
     * column.
     */
    private int scrollOffset = 0;
    /**
     * labelLift and labelPadding are raw pixels: how far the style-1 label box sits above the
     * line, and the margin around label text.
     */
    private int labelLift = 50;
    private int labelPadding = 20;
    private SelectedItemListener selectedItemListener;
    private Paint redPaint = new Paint();
    private Paint bluePaint = new Paint();
    private Paint greenPaint = new Paint();
    private Paint circlePaint = new Paint();
    /**
     * Holds the static part of the chart so later passes only redraw the selection overlay on top
     * of it.
     */
    private Bitmap cacheBitmap;
    /**
     * showIndex is the column chosen on the first focused draw; selectedIndex is the column chosen
     * in the latest onDraw, clamped to 0..len-1.
     */
    private int showIndex;
    private int selectedIndex;
    private int extraCount;

    public LineCharView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Software layer so the setShadowLayer shadows on the label boxes render; hardware
        // rendering ignores shadow layers on non-text shapes on older platform levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(3);
        // Styled attributes override the dp defaults above; the fill colour is read twice so that
        // both fillPaint and the fillColor field hold it.
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.LineCharView, defStyleAttr, 0);
        yMax = array.getFloat(R.styleable.LineCharView_yMax, yMax);
        yMin = array.getFloat(R.styleable.LineCharView_yMin, yMin);
        dividerSize = array.getDimensionPixelSize(R.styleable.LineCharView_dividerSize, dividerSize);
        columnWidth = array.getDimensionPixelSize(R.styleable.LineCharView_columnWidth, columnWidth);
        iconResId = array.getResourceId(R.styleable.LineCharView_iconResource, 0);
        pointRadius = array.getDimension(R.styleable.LineCharView_pointRadius, pointRadius);
        labelOffset = array.getDimension(R.styleable.LineCharView_labelOffset, labelOffset);
        // The icon is decoded only when a resource is given; style 3 draws with iconBitmap, so
        // that style needs it.
        if (iconResId != 0) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
        }
        showGuides = array.getBoolean(R.styleable.LineCharView_showGuides, showGuides);
        fillPaint.setColor(array.getColor(R.styleable.LineCharView_fillColor,
                Color.GREEN));
        fillColor = array.getColor(R.styleable.LineCharView_fillColor, Color.GREEN);
        linePaint.setColor(array.getColor(R.styleable.LineCharView_lineColor,
                Color.GRAY));
        array.recycle();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setStrokeWidth(5);
        redPaint.setColor(Color.RED);

        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setStrokeWidth(5);
        bluePaint.setColor(Color.BLUE);

        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setStrokeWidth(5);
        greenPaint.setColor(Color.GREEN);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(5);
    }

    public SelectedItemListener getOnSelectedItemListener() {
        return selectedItemListener;
    }

    public void setOnSelectedItemListener(SelectedItemListener selectedItemListener) {
        this.selectedItemListener = selectedItemListener;
    }

    /**
     * Only stores the offset; it takes effect at the next onDraw, which the caller has to trigger.
     */
    public void setShowx(int ShowX) {
        scrollOffset = ShowX;
    }

    public LineCharView(Context context) {
        this(context, null);
    }

    public LineCharView(Context context, AttributeSet attrs) {
        // Defaults are resolved through the LineCharViewStyle theme attribute.
        this(context, attrs, R.attr.LineCharViewStyle);
    }

    public LineCharView setMaxY(float max) {
        yMax = max;
        return this;
    }

    public LineCharView setMinY(float min) {
        yMin = min;
        return this;
    }



    public LineCharView setIconResource(int resourceId) {
        iconResId = resourceId;
        iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
        return this;
    }

    public LineCharView setPointRadius(float radius) {
        pointRadius = radius;
        return this;
    }

    public LineCharView setLabelOffset(float offset) {
        labelOffset = offset;
        return this;
    }

    public LineCharView setDividerSize(int size) {
        dividerSize = size;
        return this;
    }

    public LineCharView setColumnWidth(int width) {
        columnWidth = width;
        return this;
    }

    public LineCharView setFillColor(@ColorInt int color) {
        fillPaint.setColor(color);
        fillColor = color;
        return this;
    }

    public LineCharView setFillStrokeWidth(int strokeWidth) {
        fillPaint.setStrokeWidth(strokeWidth);
        return this;
    }

    public LineCharView setLineColor(@ColorInt int color) {
        linePaint.setColor(color);
        return this;
    }

    public LineCharView setLineColorRes(@ColorRes int color) {
        linePaint.setColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public LineCharView setLineStrokeWidth(int strokeWidth) {
        linePaint.setStrokeWidth(strokeWidth);
        return this;
    }

    public LineCharView setShowGuides(boolean shouldShow) {
        showGuides = shouldShow;
        return this;
    }

    private ProductDetail.OutsBean values;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without data the view falls back to the default measurement.
        if (values == null || ListUtils.isEmpty(values.getParas())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Width is one column per value, plus one spare column, plus horizontal padding, so
            // the last point at columnWidth*len keeps a column of room on its right. For example,
            // 24 values at 40 px with no padding measure 24*40+40 = 1000 px. Height follows the
            // parent spec.
            setMeasuredDimension(ListUtils.getSize(values.getParas().get(selectedPosition))
                    * columnWidth + columnWidth + getPaddingLeft() + getPaddingRight(),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private int largestValue;
    private int smallestValue;
    private int midValue;
    private int fillColor;
    private int iconResId;
    private Bitmap iconBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("&&&&&&&&&&&&&&&&&lincharView长度 = " + getWidth());
        if (values == null || ListUtils.isEmpty(values.getParas())) return;
        int style = values.getStyle();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        // len is the number of values in the selected series; every index into points and into the
        // series below is bounded by it.
        int len = values.getParas().get(selectedPosition).size();
        int bottom = getHeight();
        float actualBottom = bottom - getPaddingBottom();
        List<Point> points = new ArrayList<>();
        List<Point> controlPoints;
        Log.e("len", "len = " + len);
        for (int i = 0; i < len; i++) {

            float scaledValue = values.getParas().get(selectedPosition).get(i).getVal();
            // Only style 0 passes values through scaleValue, which turns the raw reading into a
            // 0–10 score before clamping; the other styles use the raw value.
            if (style == 0) {
                scaledValue = scaleValue(values.getParas().get(selectedPosition).get(i).getVal());
            }
            if (scaledValue < yMin) {
                scaledValue = yMin;
            }
            if (scaledValue > yMax) {
                scaledValue = yMax;
            }

            float xPos = columnWidth * (i + 1) + getPaddingLeft();
            float availableHeight = bottom - getPaddingTop() - getPaddingBottom();
            // Linear map from yMin..yMax to pixels above the padded bottom. With yMin 0, yMax 100,
            // 200 px of usable height and a value of 25, the point sits 50 px above actualBottom.
            int pixelValue = (int) ((scaledValue - yMin) * availableHeight / (yMax - yMin));
            float yPos = lastLine ? actualBottom - pixelValue - 15 : actualBottom - pixelValue;
            Point point = new Point((int) xPos, (int) yPos);
            points.add(point);
            // Draws a vertical guide through each column straight onto the canvas rather than into
            // the cache, from the top to 10 px below the bottom line.
            if (showGuides) {
                float bottomLine = lastLine ? actualBottom + 15 : actualBottom;
                canvas.drawLine(point.x, 0, point.x, bottomLine + 10, linePaint);
            }
        }
        if (firstLine) {
            canvas.drawLine(points.get(0).x, 0, points.get(points.size() - 1).x, 0, linePaint);
        }
        if (lastLine) {
            canvas.drawLine(points.get(0).x, actualBottom, points.get((points.size() - 1)).x, actualBottom, linePaint);
        }
        // Control points are computed on every pass, but only style 4 uses them.
        controlPoints = computeControlPoints(points);

        int showleftn;//计算选中点前后应该显示数值的列
        int showrightn;
        String text;
        Rect bound;
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(getContext(), 10));
        textPaint.setColor(Color.BLACK);
        float leftX;
        float middleX;
        float rightX;
        // On the first draw after new data in focus mode, this selects showIndex and places
        // middleX on that point, without adding left padding.
        if (shouldFocus && needsRedraw) {//初始化时选中的点为showIndex
            selectedIndex = showIndex;
            middleX = (selectedIndex + 1) * columnWidth;

        } else {
            // The visible width is taken from the grandparent view, so this view must sit two
            // levels inside the container whose width is the viewport.
            float outerWidth = ((View) getParent().getParent()).getWidth();//该折线图的可见宽度
            float innerWidth = getWidth();
            float startX = columnWidth;
            float endX = innerWidth - columnWidth * 2;
            // Maps the scroll range 0..(innerWidth-outerWidth) linearly onto x from columnWidth to
            // innerWidth-columnWidth, which is the first point to the last point when padding is
            // zero. With a width of 1000, a viewport of 400, 40 px columns and an offset of 300,
            // the result is 920*300/600+40 = 500.
            middleX = endX * scrollOffset / (innerWidth - outerWidth) + startX;
            float showNumberX = middleX + columnWidth / 2;
            float countFloat = showNumberX / columnWidth;
            // Adding half a column and then truncating rounds middleX to the nearest point: 500+20
            // = 520, 520/40 = 13, giving index 12.
            selectedIndex = (int) countFloat - 1;
        }

        // Clamping keeps the indexing below in range when the scroll math lands outside the
        // series.
        if (selectedIndex >= len) selectedIndex = len - 1;
        if (selectedIndex < 0) selectedIndex = 0;
        // The listener is called on every draw, even when the index has not changed.
        if (getOnSelectedItemListener() != null) {
            getOnSelectedItemListener().onItemSelected(selectedIndex);
        }
        // The default label is the selected raw value; style 3 replaces it with a wind name.
        text = "" + values.getParas().get(selectedPosition).get(selectedIndex).getVal();
        bound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bound);
        leftX = middleX - bound.width() / 2;
        rightX = middleX + bound.width() / 2;
        // showleftn is the point at or left of middleX and showrightn is the next one; style 1
        // interpolates the label height between them, so both are clamped into 0..len-1.
        showleftn = (int) (middleX / columnWidth) - 1;//计算选中点前后应该显示数值的列
        showrightn = showleftn + 1;
        if (showrightn >= len) {
            showrightn = len - 1;
        }
        if (showleftn >= len) {
            showleftn = len - 1;
        }
        if (showleftn <= 0) {
            showleftn = 0;
        }
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        // The static series is rendered into a new bitmap of the current view size only when data
        // has changed; later passes reuse it.
        if (needsRedraw) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(cacheBitmap);
            switch (style) {
                case 0:
                    int midVertical = (int) actualBottom / 6;
                    for (int i = 0; i < len - 1; i++) {
                        Log.e("zhongxiaohong", " pointX = " + points.get(i).x + " pointY = " + points.get(i).y);//原始的坐标
                        // Style 0 colours each segment by the raw value of its left point: 6 and
                        // above green, below 4 red, anything else blue. Every segment is drawn 30
                        // px above the mapped point.
                        if (values.getParas().get(selectedPosition).get(i).getVal() >=6) {
                            mCanvas.drawLine(points.get(i).x, points.get(i).y - 30, points.get(i + 1).x, points.get(i + 1).y - 30, greenPaint);
                        } else if (values.getParas().get(selectedPosition).get(i).getVal() < 4) {
                            if (values.getParas().get(selectedPosition).get(i).getVal() < 4) {
                                mCanvas.drawLine(points.get(i).x, points.get(i).y - 30, points.get(i + 1).x, points.get(i + 1).y - 30, redPaint);
                            }
                        } else {
                            mCanvas.drawLine(points.get(i).x, points.get(i).y - 30, points.get(i + 1).x, points.get(i + 1).y - 30, bluePaint);
                        }
                    }
                    // Dots use the same thresholds on each point's own raw value, with a radius of
                    // pointRadius+5.
                    for (int i = 0; i < len; i++) {
                        Point point = points.get(i);
                        if (values.getParas().get(selectedPosition).get(i).getVal() >=6) {
                            circlePaint.setColor(Color.GREEN);
                            mCanvas.drawCircle(point.x, point.y - 30, pointRadius + 5, circlePaint);
                        } else if (values.getParas().get(selectedPosition).get(i).getVal() < 4) {
                            if (values.getParas().get(selectedPosition).get(i).getVal() < 4) {
                                circlePaint.setColor(Color.RED);
                                mCanvas.drawCircle(point.x, point.y - 30, pointRadius + 5, circlePaint);
                            }
                        } else {
                            circlePaint.setColor(Color.BLUE);
                            mCanvas.drawCircle(point.x, point.y - 30, pointRadius + 5, circlePaint);
                        }
                    }
                    break;
                case 1://折线图
                    fillPaint.setStyle(Paint.Style.FILL);
                    System.out.println("&&&&&&&&&&&&&&&&&case 1 折线图的节点个数 = " + len);
                    for (int i = 0; i < len - 1; i++) {
                        System.out.println("&&&&&&&&&&&&&&&&&case 1 折线图画第" + i + "节点，坐标是 " + points.get(i).x
                                + " , " + points.get(i).y);
                        mCanvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, fillPaint);
                    }
                    for (int i = 0; i < len; i++) {
                        Point point = points.get(i);
                        mCanvas.drawCircle(point.x, point.y, pointRadius, fillPaint);
                    }
                    break;
                case 2://柱状图
                    int barColor = 0xaaaaaaaa;
                    bgPaint.setColor(barColor);
                    values.getParas().get(selectedPosition).get(0).getVal();
                    // Bar i spans from columnWidth/2+10 to columnWidth*3/2-10, shifted by i
                    // columns, which centres it on columnWidth*(i+1) without left padding; with 40
                    // px columns the first bar covers 30 to 50.
                    int midPosition = columnWidth / 2;
                    int left = midPosition + 10;
                    int right = columnWidth * 3 / 2 - 10;
                    Rect mBound;
                    Paint mTextPaint = new Paint();
                    mTextPaint.setAntiAlias(true);
                    mTextPaint.setTextSize(DensityUtils.dp2px(getContext(), 10));
                    mTextPaint.setColor(Color.WHITE);
                    for (int i = 0; i < len; i++) {
                        text = "" + values.getParas().get(selectedPosition).get(i).getVal();
                        mBound = new Rect();
                        mTextPaint.getTextBounds(text, 0, text.length(), mBound);
                        bgPaint.setColor(Color.parseColor("#887d9ec0"));
                        int factor;
                        // Bar height has only two levels: values above midValue (computed in
                        // setValue) get factor 10, the rest get 5. With actualBottom 300 and 20 px
                        // text, top is 300-50-10-20 = 220 or 300-25-10-20 = 245, and it never goes
                        // above the top padding.
                        if (values.getParas().get(selectedPosition).get(i).getVal() > midValue) {
                            factor = 10;
                        } else {
                            factor = 5;
                        }
                        int top = (int) actualBottom - factor * 5 - 10 - mBound.height();
                        Log.e("2stytle", "mValues.getParas().get(i).getVal() * 3 = " + values.getParas().get(selectedPosition).get(i).getVal() * 3);
                        if (top < getPaddingTop()) {
                            top = getPaddingTop();
                        }
                        mCanvas.drawRoundRect(new RectF(left, top - 10, right, actualBottom - 10), 5, 5, bgPaint);
                        mTextPaint.setColor(Color.WHITE);
                        // The value text is centred horizontally in the bar and roughly centred
                        // between the bar top and the bar bottom.
                        mCanvas.drawText(text, (left + right) / 2 - mBound.width() / 2, (top + actualBottom) / 2f + mBound.height() / 2 - 10, mTextPaint);
                        Log.e("stytle2", " top = " + top + ", bottom = " + actualBottom + ", left = " + left + ", right = " + right + ", mBound.width()/2 = " + mBound.width() / 2);
                        left = left + columnWidth;
                        right = right + columnWidth;
                    }
                    break;
                case 3://风
                    // Style 3 joins the first point to the last with a horizontal line at half
                    // height.
                    float lastX = 0;
                    for (int i = 0; i < len; i++) {
                        Point currentPoint = points.get(i);
                        if (i > 0) {
                            mCanvas.drawLine(lastX, actualBottom / 2f, (float) currentPoint.x, actualBottom / 2f, fillPaint);
                        }
                        lastX = currentPoint.x;
                    }
                    for (int i = 0; i < len; i++) {
                        Point point = points.get(i);
                        Matrix matrix = new Matrix();
                        // Each arrow icon is rotated by its value in degrees about the icon's own
                        // centre, then moved onto the centre line at its point.
                        matrix.postRotate(values.getParas().get(selectedPosition).get(i).getVal(), iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2);
                        matrix.postTranslate(point.x - pointRadius / 2, actualBottom / 2f - labelOffset / 2);
                        mCanvas.drawBitmap(iconBitmap, matrix, fillPaint);
                    }
                    String[] strings = getResources().getStringArray(R.array.wind);
                    // Splits the circle into eight 45° sectors offset by 22.5° so each entry
                    // covers the directions centred on it. For example, 350 becomes (int)372.5 =
                    // 372, /45 = 8, %8 = 0, and 90 gives 112/45 = 2. The wind array needs at least
                    // eight entries.
                    text = strings[(int) (values.getParas().get(selectedPosition).get(selectedIndex).getVal() + 22.5) / 45 % 8];
                    bound = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bound);
                    leftX = middleX - bound.width() / 2;
                    rightX = middleX + bound.width() / 2;
                    break;
                case 4://曲线
                    // Style 4 fills each curve segment down to the bottom; it needs at least three
                    // points, because the first segment reads controlPoints.get(0).
                    drawSmoothCurve(mCanvas, points, controlPoints, true);
                    bound = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bound);
                    break;
                case 5://单点
                    fillPaint.setStyle(Paint.Style.FILL);
                    // Style 5 ignores the values' heights and draws every point on the centre
                    // line.
                    for (int i = 0; i < len - 1; i++) {
                        mCanvas.drawLine(points.get(i).x, actualBottom / 2f, points.get(i + 1).x, actualBottom / 2f,
                                fillPaint);
                    }
                    for (int i = 0; i < len; i++) {
                        mCanvas.drawCircle(points.get(i).x, actualBottom / 2f, pointRadius, fillPaint);
                    }
                    break;
                default:
                    break;
            }
            // Cleared only after the cache is built, so the focus branch above applies on a single
            // draw.
            needsRedraw = false;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The overlay below is drawn on top of the cached image and is redone on every pass, so
        // moving the selection never rebuilds the series.
        canvas.drawBitmap(cacheBitmap, 0, 0, paint);
            switch (style) {
                case 1: {//折线图
                    fillPaint.setStyle(Paint.Style.FILL);
                    System.out.println("&&&&&&&&&&&&&&&&& showleftn = " + showleftn);
                    System.out.println("&&&&&&&&&&&&&&&&& showrightn = " + showrightn);
                    float l_y0 = points.get(showleftn).y;
                    // Interpolates the line height at middleX between showleftn and showrightn.
                    // With points at x 480 (y 100) and x 520 (y 60) and middleX 500, the result is
                    // -40*20/40+100 = 80.
                    float middle_y0 = (points.get(showrightn).y - points.get(showleftn).y) * (middleX - columnWidth * (showleftn + 1)) / columnWidth + l_y0;
                    // The label box sits labelLift+labelPadding above the interpolated height, and
                    // a small triangle under it points down to the line.
                    float top = middle_y0 - bound.height() / 2 - labelLift - labelPadding;
                    float bottom1 = middle_y0 + bound.height() / 2 - labelLift - labelPadding;
                    RectF rf = new RectF(leftX - labelPadding, top - labelPadding, rightX + labelPadding, bottom1 + labelPadding);
                    Path path = new Path();
                    path.addRoundRect(rf, 5, 5, Path.Direction.CCW);//圆角背景框
                    bgPaint.setStyle(Paint.Style.FILL);
                    bgPaint.setColor(Color.WHITE);
                    bgPaint.setShadowLayer(3, 3, 3, Color.GRAY);
                    float bottomTriangle = textPaint.getTextSize();
                    path.moveTo(middleX - bottomTriangle / 2, bottom1 + labelPadding);
                    path.lineTo(middleX, bottom1 + bottomTriangle / 2 + labelPadding);
                    path.lineTo(middleX + bottomTriangle / 2, bottom1 + labelPadding);
                    path.close();//实心小三角形
                    canvas.drawPath(path, bgPaint);
                    canvas.drawText(text, leftX, bottom1, textPaint);
                    int radius = (int) pointRadius + 10;
                    // textPaint is reused for the translucent highlight ring, after the text has
                    // been drawn with it.
                    textPaint.setColor(Color.parseColor("#88ee6363"));
                    canvas.drawCircle(points.get(selectedIndex).x, points.get(selectedIndex).y, radius, textPaint);
                    break;
                }
                case 2: {
                    // Same geometry as the cached bars, redrawn on top in a darker colour for the
                    // selected column only.
                    int left = columnWidth / 2 + 10 + (selectedIndex * columnWidth);
                    int right = columnWidth * 3 / 2 - 10 + (selectedIndex * columnWidth);
                    text = "" + values.getParas().get(selectedPosition).get(selectedIndex).getVal();
                    Rect mBound = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), mBound);
                    bgPaint.setColor(Color.parseColor("#27408b"));
                    int factor;
                    if (values.getParas().get(selectedPosition).get(selectedIndex).getVal() > midValue) {
                        factor = 10;
                    } else {
                        factor = 5;
                    }
                    int top = (int) actualBottom - factor * 5 - 10 - mBound.height();
                    if (top < getPaddingTop()) {
                        top = getPaddingTop();
                    }
                    canvas.drawRoundRect(new RectF(left, top - 10, right, actualBottom - 10), 5, 5, bgPaint);
                    textPaint.setColor(Color.WHITE);
                    canvas.drawText(text, (left + right) / 2 - mBound.width() / 2, (top + actualBottom) / 2f + mBound.height() / 2 - 10, textPaint);
                    break;
                }
                case 3: {
                    // Recomputed here because the cached pass runs only on a redraw; otherwise
                    // text would still hold the numeric value.
                    String[] strings = getResources().getStringArray(R.array.wind);
                    text = strings[(int) (values.getParas().get(selectedPosition).get(selectedIndex).getVal() + 22.5) / 45 % 8];
                    fillPaint.setStyle(Paint.Style.FILL);
                    bound = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bound);
                    // Places the wind label at 2/5 of the height, raised by labelOffset, above the
                    // centre line where the arrows sit.
                    float y0 = actualBottom * 2 / 5f - labelOffset;
                    leftX = middleX - bound.width() / 2;
                    rightX = middleX + bound.width() / 2;
                    float top = y0 - bound.height() / 2;
                    float bottom1 = y0 + bound.height() / 2;
                    RectF rf = new RectF(leftX - labelPadding, top - labelPadding, rightX + labelPadding, bottom1 + labelPadding);
                    Path path = new Path();
                    path.addRoundRect(rf, 5, 5, Path.Direction.CCW);//圆角背景框
                    bgPaint.setStyle(Paint.Style.FILL);
                    bgPaint.setColor(Color.WHITE);
                    bgPaint.setShadowLayer(3, 3, 3, Color.GRAY);
                    float bottomTriangle = textPaint.getTextSize();
                    path.moveTo(middleX - bottomTriangle / 2, bottom1 + labelPadding);
                    path.lineTo(middleX, bottom1 + bottomTriangle / 2 + labelPadding);
                    path.lineTo(middleX + bottomTriangle / 2, bottom1 + labelPadding);
                    path.close();//实心小三角形
                    canvas.drawPath(path, bgPaint);
                    canvas.drawText(text, leftX, bottom1, textPaint);
                    int left = columnWidth / 2 + 10 + (selectedIndex * columnWidth);
                    int right = columnWidth * 3 / 2 - 10 + (selectedIndex * columnWidth);
                    // The highlight radius is half of the larger of pointRadius and labelOffset,
                    // plus 3 px.
                    int recSize = pointRadius/ 2 > labelOffset / 2 ? (int) (pointRadius / 2 + 3) : (int) (labelOffset / 2 + 3);
                    textPaint.setColor(Color.parseColor("#88A4D3EE"));
                    canvas.drawCircle(points.get(selectedIndex).x, actualBottom / 2f, recSize, textPaint);
                    break;
                }
                case 4: {
                    bound = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bound);
                    // Places the curve label at 3/5 of the height; its box is painted with
                    // fillPaint, which still carries the gradient shader set in drawSmoothCurve.
                    float y0 = actualBottom * 3 / 5f + labelOffset;
                    float top = y0 - bound.height() / 2;
                    float bottom1 = y0 + bound.height() / 2;
                    canvas.drawRoundRect(new RectF(leftX - labelPadding, top - labelPadding, rightX + labelPadding, bottom1 + labelPadding), 5, 5, fillPaint);
                    canvas.drawText(text, leftX, bottom1, textPaint);
                    break;
                }
                case 5: {
                    textPaint.setColor(Color.RED);
                    Point point = points.get(selectedIndex);
                    // A red ring 1 dp wider than the dot is drawn first, then the dot is redrawn
                    // in the fill colour over it.
                    canvas.drawCircle(point.x, actualBottom / 2f, pointRadius + DensityUtils.dp2px(getContext(), 1), textPaint);
                    canvas.drawCircle(point.x, actualBottom / 2f, pointRadius, fillPaint);
                    break;
                }
                default:
                    break;
            }
    }


    public interface OnColumnClickListener {//接口

        void onColumnClick(View view, int position);
    }

    public interface SelectedItemListener {

        void onItemSelected(int position);
    }

    /**
     * Stores the data, marks the cache stale and schedules a new measure and draw. For style 2 it
     * also sets midValue to the integer mean of the selected series' smallest and largest values,
     * so 3 and 8 give 5. refresh only schedules work, so on the UI thread midValue is in place
     * before onDraw runs.
     */
    public void setValue(ProductDetail.OutsBean values) {

        this.values = values;
        needsRedraw = true;

        refresh();
        if (this.values.getStyle() == 2) {

            for (int i = 0; i < values.getParas().get(selectedPosition).size(); i++) {

                int value = values.getParas().get(selectedPosition).get(i).getVal();

                if (i == 0) {

                    smallestValue = largestValue = value;
                } else {

                    if (value > largestValue) {

                        largestValue = value;
                    }

                    if (value < smallestValue) {

                        smallestValue = value;
                    }
                }
            }

            midValue = (smallestValue + largestValue) / 2;
        }
    }

    /**
     * forceLayout plus requestLayout make onMeasure run again so the width follows the new column
     * count; invalidate schedules onDraw.
     */
    public void refresh() {

        forceLayout();
        invalidate();
        requestLayout();
    }

    /**
     * Returns the n-1 midpoints of consecutive points, with coordinates halved by integer
     * division; input with zero or one point gives an empty list.
     */
    private List<Point> computeMidpoints(List<Point> points) {

        List<Point> midPoints = new ArrayList<>();
        Point currentPoint;
        for (int i = 0; i < points.size() - 1; i++) {

            int mx = (points.get(i).x + points.get(i + 1).x) / 2;
            int my = (points.get(i).y + points.get(i + 1).y) / 2;
            currentPoint = new Point(mx, my);
            midPoints.add(currentPoint);
        }

        return midPoints;
    }

    /**
     * For each interior point, shifts the two neighbouring midpoints by the gap between the point
     * and the midpoint of those midpoints, so the control segment passes through the point. This
     * yields 2*(n-2) control points. For example, (0,0),(40,40),(80,0) have midpoints (20,20) and
     * (60,20), whose midpoint is (40,20); the shift is (0,20), giving controls (20,40) and
     * (60,40).
     */
    private List<Point> computeControlPoints(List<Point> points) {
        List<Point> midPoints = computeMidpoints(points);
        List<Point> eta = computeMidpoints(midPoints);
        List<Point> controlPoints = new ArrayList<>();

        for (int i = 1; i < points.size() - 1; i++) {
            Point control1 = new Point();//控制点1
            Point control2 = new Point();//控制点2
            control1.x = midPoints.get(i - 1).x + (points.get(i).x - eta.get(i - 1).x);
            control1.y = midPoints.get(i - 1).y + (points.get(i).y - eta.get(i - 1).y);
            control2.x = midPoints.get(i).x + (points.get(i).x - eta.get(i - 1).x);
            control2.y = midPoints.get(i).y + (points.get(i).y - eta.get(i - 1).y);

            controlPoints.add(control1);
            controlPoints.add(control2);
        }

        return controlPoints;
    }

    /**
     * Segment 0 is quadratic through controlPoints[0], interior segments are cubic through
     * controlPoints[2i-1] and [2i], and the second-to-last segment is quadratic through the last
     * control point. The pass for the final point builds an empty path.
     */
    private void drawSmoothCurve(Canvas canvas, List<Point> points, List<Point> controlPoints, boolean fill) {
        fillPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        Path path;
        for (int i = 0; i < points.size(); i++) {
            path = new Path();
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
                path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y,
                        points.get(i + 1).x, points.get(i + 1).y);
            } else if (i < points.size() - 2) {
                path.moveTo(points.get(i).x, points.get(i).y);
                path.cubicTo(controlPoints.get(i * 2 - 1).x, controlPoints.get(i * 2 - 1).y,
                        controlPoints.get(i * 2).x, controlPoints.get(i * 2).y,
                        points.get(i + 1).x, points.get(i + 1).y);
            } else if (i == points.size() - 2) {
                path.moveTo(points.get(i).x, points.get(i).y);
                path.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y,
                        points.get(i + 1).x, points.get(i + 1).y);
            }
            // In fill mode each segment is closed down to the view bottom and painted with a
            // vertical gradient from the fill colour to translucent white; the shader stays on
            // fillPaint afterwards.
            if (fill && i < points.size() - 1) {
                path.lineTo(points.get(i + 1).x, getHeight());
                path.lineTo(points.get(i).x, getHeight());
                path.close();
                Shader mShader = new LinearGradient(0, 0, 0, getHeight(),
                        new int[]{fillPaint.getColor(), 0x90ffffff}, null, Shader.TileMode.REPEAT);
                fillPaint.setShader(mShader);
            }
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gestureDetector != null){

            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The detector exists only while a listener is set; passing null turns tap handling off.
     */
    public void setOnColumnClickListener(OnColumnClickListener onColumnClickListener){

        columnClickListener = onColumnClickListener;
        if(columnClickListener != null){//如果设置了点击事件，就创建一个监听手势的gestureDetector
            gestureDetector = new GestureDetector(getContext(),gestureListener);
        }else {
            gestureDetector = null;
        }
    }
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            int leftOffset = getPaddingLeft();
            int rightOffset = getPaddingRight();
            int topOffset = getPaddingTop();
            int bottomOffset = getPaddingBottom();

            // Adding scrollX converts the tap into content coordinates.
            float x = e.getX() + getScrollX();//加上横向滚动的距离
            float y = e.getY();

            if (columnClickListener != null
                    && x > leftOffset && x < getWidth() - rightOffset
                    && y > topOffset && y < getHeight() - bottomOffset) {

                int width = columnWidth;

                // Subtracting half a column makes column i span from columnWidth*(i+0.5) to
                // columnWidth*(i+1.5) around its point. With 40 px columns and no padding, x 55
                // gives 0 and x 65 gives 1. Taps left of the first half column truncate toward
                // zero and also give 0.
                int columnIndex = (int) ((x - width / 2 - leftOffset) / width);

                if(columnIndex >=0 && columnIndex < values.getParas().get(selectedPosition).size()){
                    // report click
                    if (columnClickListener != null) columnClickListener.onColumnClick(LineCharView.this, columnIndex);
                }

            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    private volatile boolean ignoreClicks = false;
    /**
     * handleMessage reports message.arg1 as the clicked column unless ignoreClicks is set, and it
     * needs a column listener to be present.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (!ignoreClicks)
                columnClickListener.onColumnClick(LineCharView.this, message.arg1);
            return true;
        }
    });

    /**
     * Only used on a draw where shouldFocus and needsRedraw are both true.
     */
    public void setShowN(int ShowN) {
        showIndex = ShowN;
    }

    public void setShouldFocus(boolean shouldFocus) {
        this.shouldFocus = shouldFocus;
    }

    /**
     * Stores the data plus the thresholds scaleValue uses for style 0; unlike setValue, it leaves
     * midValue unchanged.
     */
    public void setValueWithRange(ProductDetail.OutsBean values, int midValue, int highValue) {
        this.values = values;
        this.midThreshold = midValue;
        this.upperBound = highValue;
        needsRedraw = true;
        refresh();
    }

    private int midThreshold;
    private int upperBound;

    /**
     * Values up to midThreshold scale toward 10 using integer division before the cast, so
     * midThreshold 50 and value 33 give 330/50 = 6. Above the threshold the score falls toward 0
     * as the value nears upperBound+1: with upperBound 100, value 75 gives 10*26/51 = 5. Both
     * divisors must be non-zero.
     */
    private float scaleValue(int originalValue) {//把某一个值转换到0~10之间
        float value;
        if (originalValue <= midThreshold) {
            value = (float) (originalValue * 10 / midThreshold);
        } else {
            value = 10 * (upperBound - originalValue + 1) / (upperBound - midThreshold + 1);
        }
        return value;
    }

    /**
     * Also shifts the points that go into the cache, so set it before the data is drawn.
     */
    public void setLastLineCharView(boolean flag) {
        lastLine = flag;
    }
    public void setFirstLineCharView(boolean flag) {
        firstLine = flag;
    }
}
