/*
 * Draws a horizontally scrollable bar chart with one rounded bar per entry, and hour and weekday
 * labels under the bars that come from a start time advanced one hour per bar. Each entry is
 * either a Number or an object whose numeric field, named by valueFieldName, is read by
 * reflection. Data and size changes call refresh(), which leads to onMeasure; that recomputes
 * contentWidth, so the view is as wide as its content. onTouchEvent drags the content, starts
 * flings that computeScroll advances, and switches between a narrow and a wide bar width on double
 * tap or pinch through an ObjectAnimator. Single taps become column clicks, delivered after the
 * double-tap timeout unless a new touch begins first.
 */
package com.hc.library.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.hc.library.R;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.DisplayUtils;
import com.hc.library.util.EditTextUtils;
import com.hc.library.util.ListUtils;
import com.hc.library.util.LogUtils;
import com.hc.library.util.ScrollMath;
import com.hc.library.util.TouchHelper;
import com.hc.library.util.WeekUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 统计图（可滚动）
 */
public class BarGraphScrollView extends View {
    private final String tag = this.getClass().getSimpleName();
    private ViewConfiguration viewConfig;  //该类中包含了一些在TOUCH手势中用到的距离阈值和速度阈值,避免自己手动去设置
    /**
     * Values above this are capped to it, and bar heights scale by value / maxValue.
     */
    private float maxValue = 100;  //y轴最大的数值
    private int itemWidth = DensityUtils.dp2px(getContext(), 6);  //每一项的宽度(用px表示)
    private int maxItemWidth = DensityUtils.dp2px(getContext(), 12); //每项的最大宽度(用px表示)
    private int itemSpace = DensityUtils.dp2px(getContext(), 5); //两项之间的间距(用px表示)
    /**
     * Entries are drawn left to right by index; each must be a Number unless valueField is set.
     */
    private List<Object> values;
    private Paint backPaint; //背景色
    private Paint zeroPaint; //数值为零或较低时的颜色
    private String valueFieldName;
    /**
     * Resolved from the class of the first entry in resolveValueField; while null, entries are
     * cast straight to Number in onDraw.
     */
    private Field valueField;  //用来反射的字段,用来从对象提取值
    /**
     * Animated between itemWidth and maxItemWidth; onDraw chooses a label mode only when it equals
     * one of the two, so in-between animation frames draw bars without labels.
     */
    private int currentItemWidth;
    /**
     * Subtracted from the usable height when sizing bars; nothing here changes it from 0.
     */
    private int graphOffset = 0;
    private ObjectAnimator animator;
    /**
     * Total width of all bars and gaps plus horizontal padding, set in onMeasure; used as the
     * measured width, for scroll limits, scrollRatio and tap hit-testing.
     */
    private int contentWidth;
    /**
     * -1 means the corner radius is half the current bar width.
     */
    private float itemRadian; //圆角的半径
    private GestureDetector gestureDetector; //手势识别
    private OnColumnClickListener columnClickListener;
    private TouchHelper touchHelper;
    /**
     * Height kept free under the bars for the hour and weekday labels.
     */
    private int labelHeight = DensityUtils.dp2px(getContext(), 25);
    /**
     * 双指缩放时，两指间距变化超过该值才切换宽度
     */
    private int touchSlop = DensityUtils.dp2px(getContext(), 8);
    /**
     * Screen x of the previous drag event; the difference to the current event is the scroll step.
     */
    private int lastRawX;
    @Px
    private int overSize = DensityUtils.dp2px(getContext(), 20);  //到顶部、左、右时，超过多少像素不再滚动。
    private boolean clipToPadding = true;
    /**
     * Fraction of contentWidth at the screen centre, saved in scrollTo and reused in onMeasure;
     * e.g. scrollX 100, screen width 400, content 1000 gives (100 + 200) / 1000 = 0.3.
     */
    private float scrollRatio; //偏移量比率
    /**
     * Single reused RectF handed out by toRectF.
     */
    private RectF rectCache;
    /**
     * Time of the first bar; bar i is labelled with this time plus i hours.
     */
    private long beginTime;  //图统计起始的时间
    private OverScroller scroller;

    /**
     * 速度追踪,在用户滑动时获得用户滑动的速度,实现快速滚动以及释放之后的回弹效果.
     * VelocityTracker 用于跟踪TOUCH事件的速度，并且提供了一些方法用于计算像素每秒的速度。
     */
    private VelocityTracker velocityTracker;
    /**
     * Finger distance at the second finger's touch-down or at the last width switch; later pinch
     * distances are compared against it.
     */
    private float pinchDistance;

    /**
     * Only stored; the new start time shows at the next draw.
     */
    public void setBegintime(long beginTime) {
        this.beginTime = beginTime;
    }

    public BarGraphScrollView(Context context) {
        this(context, null);
    }

    public BarGraphScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.barGraphScrollViewStyle);
    }

    /**
     * Attributes are read with the default style attribute; currentItemWidth starts at the narrow
     * width, and the animator is built after the attributes so it spans the configured widths.
     */
    @SuppressWarnings("deprecation")
    public BarGraphScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewConfig = ViewConfiguration.get(context);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);  //实心
        zeroPaint = new Paint();
        touchHelper = new TouchHelper(getContext());
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BarGraphScrollView, defStyleAttr, 0);
        maxValue = array.getFloat(R.styleable.BarGraphScrollView_maxValue, maxValue);
        itemWidth = array.getDimensionPixelSize(R.styleable.BarGraphScrollView_itemWidth, itemWidth);
        currentItemWidth = itemWidth;
        maxItemWidth = array.getDimensionPixelSize(R.styleable.BarGraphScrollView_itemMaxWidth, maxItemWidth);
        itemSpace = array.getDimensionPixelSize(R.styleable.BarGraphScrollView_itemSpace, itemSpace);
        valueFieldName = array.getString(R.styleable.BarGraphScrollView_valueFieldName);
        itemRadian = array.getDimension(R.styleable.BarGraphScrollView_itemRadian, -1);
        backPaint.setColor(array.getColor(R.styleable.BarGraphScrollView_itemBackColor, 0xff00FF00));
        zeroPaint.setColor(array.getColor(R.styleable.BarGraphScrollView_itemZeroBackColor, 0xff888888));
        clipToPadding = array.getBoolean(R.styleable.BarGraphScrollView_android_clipToPadding, clipToPadding);
        overSize = array.getDimensionPixelSize(R.styleable.BarGraphScrollView_overSize, overSize);
        array.recycle();
        initAnimator();
        scroller = new OverScroller(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The gap is half of itemSpace at the narrow width and the full itemSpace otherwise; e.g.
        // 10 items, width 6 and space 5 give 10 * (6 + 2) - 2 = 78 px plus padding.
        int selfItemSpace = currentItemWidth == itemWidth ? (itemSpace / 2) : itemSpace;
        int count = ListUtils.size(values);
        contentWidth = count * (currentItemWidth + selfItemSpace) - selfItemSpace + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(contentWidth, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        Point size = DisplayUtils.getDisplaySize(this);
        // Restores the same content fraction to the screen centre after the width changes; e.g.
        // ratio 0.3, new content 2000, screen 400 gives 600 - 200 = 400.
        float scrollX = scrollRatio * contentWidth - size.x / 2f;
        // Makes the overridden scrollTo clamp the restored position into 0..getMaxX.
        needsClamp = true;
        scrollTo((int) scrollX, getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch input is ignored while the width animation runs, and the method returns true
        // in every case, so the view consumes every event.
        if (!animator.isRunning()) {
            // Masking with 0xFF removes the pointer index, so a second finger's
            // ACTION_POINTER_DOWN matches its constant.
            int action = event.getAction() & 0xFF;

            if (action == MotionEvent.ACTION_DOWN) {
                /**
                 * 按下时，强制停止正在进行的fling动画
                 */
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                isTouchActive = true;
            }

            // A double tap only toggles the width; that event is not added to the velocity tracker
            // or passed to the gesture detector.
            if (touchHelper.isDoubleTap(event)) {
                toggleAnimation(event); // 开启缩放或者关闭动画
            } else {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //速度追踪器会统计每个经过的触摸事件并且为我们计算出用户的这一次的TOUCH的速度v(pixel/s), 通过v的正负，我们就可以得出用户的触摸事件是 fliing，还是其他
                        velocityTracker.computeCurrentVelocity(1000, viewConfig.getScaledMaximumFlingVelocity());
                        int velocity = (int) (velocityTracker.getXVelocity());
                        // isTouchActive is false after a second finger went down or a tap queued a
                        // click, so no fling starts in those cases.
                        if (isTouchActive && Math.abs(velocity) > viewConfig.getScaledMinimumFlingVelocity()) {
                            if (!scroller.isFinished()) {
                                scroller.abortAnimation();
                            }
                            // Negated because a finger moving right (positive velocity) should
                            // decrease scrollX.
                            fling(-velocity);
                            invalidate();
                        } else if (isOutOfBounds()) {
                            scroller.springBack(getScrollX(), getScrollY(), 0, getMaxX(), getScrollY(), getScrollY());
                            invalidate();
                        }
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:  //当屏幕上已经有一个手指按下之后，又有一个手指按下
                        // A pinch started, so the release that ends it will not fling.
                        isTouchActive = false;
                        pinchDistance = getPinchDistance(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() >= 2) {
                            float pinchDistance = getPinchDistance(event);
                            // Hysteresis: the distance must grow or shrink by touchSlop beyond the
                            // reference before anything changes. Widening only happens when not
                            // already at maxItemWidth, and narrowing only when not already at
                            // itemWidth.
                            if (pinchDistance > this.pinchDistance + touchSlop) {
                                this.pinchDistance = pinchDistance;
                                if (currentItemWidth != maxItemWidth) {
                                    toggleAnimation(event); // 开启缩放或者关闭动画
                                }
                            } else if (pinchDistance < this.pinchDistance - touchSlop) {
                                this.pinchDistance = pinchDistance;
                                if (currentItemWidth != itemWidth) {
                                    toggleAnimation(event); // 开启缩放或者关闭动画
                                }
                            }
                        } else {
                            int currentRawX = (int) event.getRawX();
                            // Positive when the finger moves left, which scrolls the content
                            // right.
                            int delta = lastRawX - currentRawX;
                            int overScrollDistance = ScrollMath.computeOverScroll(getScrollX(), delta, 0, getMaxX(), DisplayUtils.getScreenWidth(getContext()));
                            // scrollBy goes through the overridden scrollTo, which clamps only
                            // while needsClamp is true; that flag is set by onMeasure and cleared
                            // by computeScroll.
                            scrollBy(overScrollDistance, 0); //scrollBy(...)内部实现调用scrollTo(...)。
                            lastRawX = currentRawX;
                        }
                        break;
                }
                // The detector exists only while a column click listener is set.
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ListUtils.isEmpty(values)) {
            // The canvas is shifted by the scroll offset, so the clip adds scrollX and scrollY.
            // The display size is used rather than the view size because the view is as wide as
            // its content.
            if (clipToPadding) {
                Point size = getDisplaySize();
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                canvas.clipRect(toRectF(getPaddingLeft() + scrollX, getPaddingTop() + scrollY, size.x - getPaddingRight()
                        + scrollX, size.y - getPaddingBottom() + scrollY));
            }
            // Same gap rule as onMeasure, so the drawn bars line up with the measured width.
            int selfItemSpace = currentItemWidth == itemWidth ? (itemSpace / 2) : itemSpace; //当前Item间隙
            int valuesSize = values.size();
            Date date = new Date(beginTime);
            SimpleDateFormat barTime = new SimpleDateFormat("HH:mm");
            // Calendar that advances one hour per bar; recordWeek is the weekday of the group of
            // bars being collected.
            Calendar aa = Calendar.getInstance();
            aa.setTime(date);
            int recordWeek = WeekUtils.getWeek(aa);
            // recordLineX is where the current weekday group starts (0 for the first group), and
            // recordLineX2 is the right edge of the previous bar; the weekday label is centred
            // between them.
            float recordLineX = 0f;
            float recordLineX2 = 0f;

            Paint hourPaint = new Paint();
            Paint weekPaint = new Paint();
            hourPaint.setAntiAlias(true);
            hourPaint.setTextSize(DensityUtils.dp2px(getContext(), 8));
            hourPaint.setColor(Color.DKGRAY);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(DensityUtils.dp2px(getContext(), 14));
            weekPaint.setColor(Color.GRAY);
            Rect hourBounds = new Rect();
            Rect weekBounds = new Rect();
            for (int i = 0; i < valuesSize; i++) {
                Number number;
                Object object = values.get(i);
                // Without a reflected field, an entry that is not a Number throws
                // IllegalArgumentException; a field read that is not allowed is logged and
                // rethrown as RuntimeException.
                if (valueField == null) {
                    if (object instanceof Number) {
                        number = (Number) object;
                    } else {
                        throw new IllegalArgumentException("类型错误");
                    }
                } else {
                    try {
                        Object tempValue = valueField.get(object);
                        if (tempValue instanceof Number) {
                            number = (Number) tempValue;
                        } else {
                            throw new IllegalArgumentException("类型错误");
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        LogUtils.e(tag, e.toString(), e);
                        throw new RuntimeException(e);
                    }
                }
                float value = number.floatValue();
                // Clamps the value into 0..maxValue.
                if (value < 0) {
                    value = 0;
                }
                if (value > maxValue) {
                    value = maxValue;
                }
                int viewHeight = getHeight();
                float top, bottom, left, right;
                // The bar bottom leaves labelHeight and the bottom padding free.
                bottom = viewHeight - labelHeight - getPaddingBottom();
                int itemAllWidth = currentItemWidth + selfItemSpace;
                left = i * itemAllWidth + getPaddingLeft();
                right = i * itemAllWidth + currentItemWidth + getPaddingLeft();
                Paint paint;
                if (value > 0) {
                    // Height is proportional to the usable height; e.g. view height 225,
                    // labelHeight 25, no padding and value 50 of 100 give a 100 px bar. Ratios
                    // above 0.41 use backPaint, lower ones use zeroPaint.
                    top = bottom - (int) ((float) (viewHeight - getPaddingTop() - getPaddingBottom() - graphOffset - labelHeight) * value / maxValue);
                    paint = value * 1f / maxValue > 0.41 ? backPaint : zeroPaint;
                } else {
                    // A zero value still draws a stub as tall as the bar is wide.
                    top = bottom - currentItemWidth;
                    paint = zeroPaint;
                }
                float fronRadian = itemRadian == -1 ? (currentItemWidth / 2f) : itemRadian;
                // The float overload of drawRoundRect needs API 21; older versions pass the shared
                // RectF.
                if (Build.VERSION.SDK_INT >= 21) {
                    canvas.drawRoundRect(left, top, right, bottom, fronRadian, fronRadian, paint);
                } else {
                    canvas.drawRoundRect(toRectF(left, top, right, bottom), fronRadian, fronRadian, paint);
                }
                // 绘制小时与星期标签，每经过一个星期画一条分隔线
                int week = WeekUtils.getWeek(aa);
                // Hour of day of this bar's time, used as its label text.
                String dateOfHour = aa.get(Calendar.HOUR_OF_DAY) + "";
                hourPaint.getTextBounds(dateOfHour, 0, dateOfHour.length(), hourBounds);
                // Narrow mode: only short weekday names are drawn, with no hour labels.
                if (currentItemWidth == itemWidth) {
                    String weekText = WeekUtils.WEEK_NAMES_SHORT[recordWeek - 1];
                    weekPaint.getTextBounds(weekText, 0, weekText.length(), weekBounds);
                    // While the weekday is unchanged and this is not the last bar, the time just
                    // advances. When the weekday changes, or at the last bar, the finished group's
                    // label is drawn and a separator line is drawn halfway into the gap after the
                    // previous bar. The new group then starts at this bar's right edge.
                    if (week == recordWeek && i != valuesSize - 1) {//没有到刻度线的点是不绘画
                        aa.add(Calendar.HOUR, 1);
                    } else {
                        canvas.drawText(weekText, (recordLineX + recordLineX2) / 2 - weekBounds.width() / 2, bottom + hourBounds.height() + weekBounds.height(), weekPaint);
                        if (i != valuesSize - 1) {
                            canvas.drawLine(recordLineX2 + selfItemSpace / 2, bottom, recordLineX2 + selfItemSpace / 2, viewHeight, weekPaint);
                        }
                        recordLineX = right;
                        recordWeek = week;
                        aa.add(Calendar.HOUR, 1);
                    }
                } else if (currentItemWidth == maxItemWidth) {
                    // Wide mode: full weekday names, plus an hour label centred under every bar.
                    String weekText = WeekUtils.WEEK_NAMES[recordWeek - 1];
                    weekPaint.getTextBounds(weekText, 0, weekText.length(), weekBounds);
                    canvas.drawText(dateOfHour, (left + right) / 2 - hourBounds.width() / 2, bottom + hourBounds.height(), hourPaint);
                    if (week == recordWeek && i != valuesSize - 1) {//没有到刻度线的点是不绘画
                        aa.add(Calendar.HOUR, 1);
                    } else {
                        canvas.drawText(weekText, (recordLineX + recordLineX2) / 2 - weekBounds.width() / 2, bottom + hourBounds.height() +
                                weekBounds.height(), weekPaint);
                        if (i != valuesSize - 1) {
                            canvas.drawLine(recordLineX2 + selfItemSpace / 2, bottom, recordLineX2 + selfItemSpace / 2, viewHeight, weekPaint);
                        }
                        recordLineX = right;
                        recordWeek = week;
                        aa.add(Calendar.HOUR, 1);
                    }
                } else {
                    // Mid-animation: no labels are drawn, and right is set to recordLineX2 so the
                    // group edge stays put while the hour still advances.
                    right = recordLineX2;
                    aa.add(Calendar.HOUR, 1);
                }
                recordLineX2 = right;
            }
        }
    }

    /**
     * True after onMeasure so the restored position is clamped; false while the scroller drives
     * scrolling, so a fling can overshoot by up to overSize.
     */
    private boolean needsClamp = false;

    /**
     * Called during drawing; while the scroller is running, each changed x is applied and another
     * frame is requested until the fling or spring-back ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float oldX = getScrollX();
            float x = scroller.getCurrX();
            if (oldX != x) {
                needsClamp = false;
                scrollTo((int) x, getScrollY());
                invalidate();
            }
        }
    }

    public void fling(int velocityX) {
        // The fling is horizontal only, bounded to 0..getMaxX with overSize px of overshoot; y
        // stays fixed.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, getMaxX(), getScrollY(), getScrollY(), overSize, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollRatio is updated only when x actually changes, using the display width to find the
        // centre of the visible area.
        if (needsClamp) {
            x = clampScroll(x);
        }
        if (x != getScrollX()) {
            Point size = getDisplaySize();
            scrollRatio = (x + size.x / 2f) / contentWidth;
            super.scrollTo(x, y);
        }
    }

    /**
     * currentWidthIsMax tells whether the bars were at the wide width when the click was
     * delivered; position is the entry index.
     */
    public interface OnColumnClickListener {
        /**
         * 柱状图某一项被点击时的回调
         */
        void onColumnClick(View v, boolean currentWidthIsMax, int position);
    }

    private OnScrollViewListener scrollListener = null;

    public interface OnScrollViewListener {
        void onScrolled(BarGraphScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    //滚动改变时回调scrollListener.onScrolled()
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }


    /**
     * Only onSingleTapUp acts; all other callbacks do nothing.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        public boolean onSingleTapUp(MotionEvent event) {
            // Maps the tap to a column; e.g. slot width 8, left padding 0 and content x 35 give
            // index 4. A tap in the gap counts for the bar to its left.
            int itemAllWidth = currentItemWidth + (currentItemWidth == maxItemWidth ? itemSpace : (itemSpace / 2));
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // x is converted to content coordinates by adding the scroll offset; y needs no change
            // because only x scrolls.
            float rx = event.getX() + getScrollX();
            final float ry = event.getY();

            if (columnClickListener != null) {
                if (rx > paddingLeft && rx < contentWidth - paddingRight && ry > paddingTop && ry < getHeight() - paddingBottom) {
                    final int position = (int) ((rx - paddingLeft) / itemAllWidth);
                    if (position >= 0 && position < getValuesCount()) {
                        // The click waits for the double-tap timeout on a background thread, then
                        // is posted to the handler. If a new ACTION_DOWN sets isTouchActive first,
                        // the click is dropped, so the first tap of a double tap never reports.
                        isTouchActive = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(touchHelper.getDoubleTapTimeout());
                                    Message message = handler.obtainMessage();
                                    message.arg1 = position;
                                    message.sendToTarget();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
            return false;
        }

        public boolean onScroll(MotionEvent event, MotionEvent event2, float v, float v1) {
            return false;
        }

        public boolean onDown(MotionEvent event) {
            return false;
        }

        public void onLongPress(MotionEvent event) {
        }

        public boolean onFling(MotionEvent event, MotionEvent event2, float v, float v1) {
            return false;
        }

        public void onShowPress(MotionEvent event) {
        }
    };

    /**
     * True from ACTION_DOWN until a second finger or a queued tap clears it; the handler delivers
     * a click only while it is false.
     */
    private volatile boolean isTouchActive = false;
    /**
     * Built with no Looper argument, so messages run on the thread that constructed the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (!isTouchActive) {
                columnClickListener.onColumnClick(BarGraphScrollView.this, currentItemWidth == maxItemWidth, message.arg1);
            }
            return true;
        }
    });

    /**
     * Viewport size used by onDraw, scrollTo and getMaxX.
     */
    protected Point getDisplaySize() {
        return DisplayUtils.getDisplaySize(this);
    }

    /**
     * Returns the same shared instance each time, so the next call overwrites what the previous
     * caller got.
     */
    private RectF toRectF(float left, float top, float right, float bottom) {
        if (rectCache == null) {
            rectCache = new RectF();
        }
        rectCache.left = left;
        rectCache.right = right;
        rectCache.top = top;
        rectCache.bottom = bottom;
        return rectCache;
    }

    /**
     * Largest scroll x: content width minus display width plus the parent's horizontal padding;
     * e.g. 1000 - 400 + 16 + 16 = 632. It is negative when the content is narrower than the
     * display.
     */
    private int getMaxX() {
        int result = contentWidth - getDisplaySize().x;
        ViewGroup scrollView = EditTextUtils.getParentViewGroup(this);
        if (scrollView != null) {
            result = result + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
        }
        return result;
    }

    /**
     * The lower bound is applied first, so with a negative maxX every input ends up at maxX.
     */
    private int clampScroll(int value) {
        if (value < 0) {
            value = 0;
        }
        int maxX = getMaxX();
        if (value > maxX) {
            value = maxX;
        }
        return value;
    }

    /**
     * getDeclaredField finds only fields declared on the first entry's own class, not inherited
     * ones; a missing name throws RuntimeException. With no entries or no name, any earlier
     * valueField is kept.
     */
    private void resolveValueField() {
        if (!ListUtils.isEmpty(values)) {
            if (!TextUtils.isEmpty(valueFieldName)) {
                Class clazz = values.get(0).getClass();
                try {
                    valueField = clazz.getDeclaredField(valueFieldName);
                    valueField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    throw new RuntimeException("ValueFieldName错误", e);
                }
            }
        }
        refresh();
    }

    /**
     * Property setter matching the animator's "currentItemWidth" name; it requests layout so
     * onMeasure recomputes the content width and scroll position.
     */
    private void setCurrentItemWidth(int width) {
        currentItemWidth = width;
        requestLayout();
    }

    /**
     * Straight-line distance between the first two pointers; 0 when fewer than two are down.
     */
    private float getPinchDistance(MotionEvent event) {
        float distance = 0;
        if (event.getPointerCount() >= 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(dx * dx + dy * dy);
        }
        return distance;
    }

    /**
     * Any width other than the maximum plays the animator forward toward maxItemWidth; at the
     * maximum it plays in reverse toward itemWidth.
     */
    private void toggleAnimation(MotionEvent event) {
        if (currentItemWidth != maxItemWidth) {
            animator.start();
        } else {
            animator.reverse();
        }
    }

    private void initAnimator() {
        animator = ObjectAnimator.ofInt(this, "currentItemWidth", itemWidth, maxItemWidth);
        animator.setDuration(400);
    }

    /**
     * Logs and throws NullPointerException when no value list was ever set.
     */
    private void checkValues() {
        if (values == null) {
            LogUtils.e(tag, "请先执行setValues");
            throw new NullPointerException("values的值为空");
        }
    }

    /**
     * True when scroll x lies outside 0..getMaxX.
     */
    private boolean isOutOfBounds() {    //当前的X坐标 X
        int scrollX = getScrollX();
        return !(scrollX >= 0 && scrollX <= getMaxX());
    }

    public final boolean isScrollFinished() {
        return scroller.isFinished();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        refresh();
    }

    public void setValues(Object[] values) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject remove and add.
        this.values = new ArrayList<Object>(Arrays.asList(values));
        resolveValueField();
    }

    public void setItemZeroBackColor(int backColor) {
        this.zeroPaint.setColor(backColor);
        invalidate();
    }

    public void setItemZeroBackColorRes(@ColorRes int backColor) {
        setItemZeroBackColor(ContextCompat.getColor(getContext(), backColor));
    }

    public void setItemBackColor(int backColor) {
        this.backPaint.setColor(backColor);
        invalidate();
    }

    public void setItemBackColorRes(@ColorRes int backColor) {
        setItemBackColor(ContextCompat.getColor(getContext(), backColor));
    }

    /**
     * Keeps the caller's list itself, so later add and remove calls change that list.
     */
    public void setValues(List<Object> values) {
        this.values = values;
        resolveValueField();
    }

    public <T> T getItem(int position, Class<T> clazz) {
        // Throws ClassCastException if the entry is not of the given type.
        return clazz.cast(this.getItemAt(position));
    }

    public <T> T removeItemAt(int position, Class<T> clazz) {
        // Needs a value list to exist and a valid index.
        Object old = this.values.remove(position);
        refresh();
        return old == null ? null : clazz.cast(old);
    }

    public boolean removeItem(Object item) {
        boolean old = this.values.remove(item);
        refresh();
        return old;
    }

    /**
     * Unlike removeItem, this checks first and throws when no list exists.
     */
    public void removeItems(Collection<Object> collection) {
        checkValues();
        values.removeAll(collection);
        refresh();
    }

    public void clearValues() {
        if (values != null) {
            values.clear();
        }
        refresh();
    }

    /**
     * 增加一项数据
     *
     * @param item
     */
    public void addItem(Object item) {
        // When no list existed, the first entries go through resolveValueField, because the
        // reflected field comes from the first entry's class.
        boolean hadValues = true;
        if (values == null) {
            hadValues = false;
            values = new ArrayList<Object>();
        }
        values.add(item);
        if (hadValues) {
            refresh();
        } else {
            resolveValueField();
        }
    }

    /**
     * 增加多项数据
     *
     * @param items
     */
    public void addItems(Collection<Object> items) {
        boolean hadValues = true;
        if (values == null) {
            hadValues = false;
            values = new ArrayList<Object>(items);
        } else {
            values.addAll(items);
        }
        if (hadValues) {
            refresh();
        } else {
            resolveValueField();
        }
    }

    public boolean containsItem(Object item) {
        if (values == null) {
            return false;
        } else {
            return values.contains(item);
        }
    }

    /**
     * Changes only the narrow width; currentItemWidth and the animator's range keep their earlier
     * values.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        refresh();
    }

    public void setMaxItemWidth(int maxItemWidth) {
        this.maxItemWidth = maxItemWidth;
        refresh();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        refresh();
    }

    public void setItemRadian(float itemRadian) {
        this.itemRadian = itemRadian;
        invalidate();
    }

    public int getValuesCount() {
        return ListUtils.size(values);
    }

    public Object getItemAt(int position) {
        return ListUtils.get(values, position);
    }

    /**
     * Resolves the field again against the current first entry, then refreshes.
     */
    public void setValueFieldName(String valueFieldName) {
        this.valueFieldName = valueFieldName;
        resolveValueField();
    }

    public void setIsClipPadding(boolean clipToPadding) {
        if (this.clipToPadding != clipToPadding) {
            this.clipToPadding = clipToPadding;
            invalidate();
        }
    }

    /**
     * Only stored; the next fling uses it.
     */
    public void setOverSize(@Px int overSize) {
        this.overSize = overSize;
    }

    //请求重新布局
    public void refresh() {
        // Layout rather than just a redraw, because the content width depends on the entry count,
        // widths and gaps; onMeasure then puts the scroll position back.
        this.requestLayout();
    }

    /**
     * Passing null removes the gesture detector, so taps are no longer checked for column hits.
     */
    public void setOnColumnClickListener(OnColumnClickListener columnClickListener) {
        this.columnClickListener = columnClickListener;
        if (this.columnClickListener != null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        } else {
            gestureDetector = null;
        }
    }
}
