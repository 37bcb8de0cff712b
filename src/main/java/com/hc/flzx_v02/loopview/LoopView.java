/*
 * Draws a list of strings as a vertical wheel: rows sit on a half circle and shrink toward its top
 * and bottom. The row between the two divider lines is drawn with the darker center paint.
 * scrollOffset, in pixels, drives everything; onDraw turns it into the current item plus a sub-row
 * offset. Touch moves change it directly. A fling runs SmoothScrollTask and a release runs
 * InertiaScrollTask on a single-thread executor. These post through MessageHandler to redraw, to
 * snap after a fling, and finally to notify the listener by SelectRunnable. Without items, onDraw
 * draws nothing.
 */
package com.hc.flzx_v02.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {

    private GestureDetector gestureDetector;
    /**
     * The one running scroll task; startFling and scheduleSmoothScroll cancel it before scheduling
     * another, so two tasks never move scrollOffset together.
     */
    private ScheduledFuture<?> pendingScroll;

    // text
    List<String> items;
    /**
     * Grows only: measureItems never lowers it, so a later list of shorter items keeps the old
     * width.
     */
    int maxItemWidth;
    /**
     * Taken from a fixed two-character sample, not from the items, so every row has the same
     * height; like maxItemWidth it only grows.
     */
    int itemHeight;

    // appearance
    int textSize = 0;
    int normalColor;
    int centerColor;
    int dividerColor;
    /**
     * Row pitch multiplier: one row takes lineSpacing * itemHeight pixels, so a 40-pixel
     * itemHeight gives an 80-pixel row, the unit used for scrolling and snapping.
     */
    float lineSpacing;
    boolean loop;
    Paint normalPaint;
    Paint centerPaint;
    Paint dividerPaint;
    /**
     * -1 means unset; computeLayout then picks (size + 1) / 2 when looping, e.g. 3 for 6 items, or
     * 0 otherwise.
     */
    int initPosition;
    private float lastTouchY;


    // layout
    int radius;
    /**
     * Separate from the View's own padding; the overridden getters return these, and they only
     * widen measuredWidth.
     */
    int paddingLeft = 0;
    int paddingRight = 0;
    // measured
    int measuredHeight;
    int measuredWidth;
    // arc radian dimension
    int arcLength;
    // position relative to the center line for next paint top & bottom
    int topLine;
    /**
     * topLine and bottomLine are the y positions of the two dividers, one row apart and centered
     * on measuredHeight.
     */
    int bottomLine;

    // scroll offset
    int scrollOffset;
    // offset count
    int offsetItems;
    // next item paint in center
    private int selectedIndex;
    /**
     * Index of the item in the center row, recomputed on each draw from initPosition plus the
     * whole rows in scrollOffset. scrollOffset grows as the finger moves up, and the wheel then
     * advances to later items.
     */
    int currentItem;
    // item number in view port
    int visibleCount;

    // text horizontal scale
    private float scaleX = 1.05F;


    // animation handler
    Handler handler;
    /**
     * Receives the selected index from SelectRunnable about 200 ms after a snap ends; while null,
     * no notification is posted.
     */
    OnItemSelectedListener listener;

    // 用于周期间隔执行fling操作的
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    Context context;

    /**
     * Pixels the next InertiaScrollTask moves. A tap sets it in onTouchEvent for CLICK, while
     * FLING and DAGGLE overwrite it with the distance to the nearest row boundary.
     */
    private int pendingOffset = 0;
    /**
     * Set on ACTION_DOWN; the release compares it with the current time to tell a tap of 120 ms or
     * less from a drag.
     */
    long touchDownTime = 0;

    private Rect textBounds = new Rect();

    /**
     * CLICK keeps pendingOffset as a tap set it; FLING and DAGGLE make scheduleSmoothScroll snap
     * to the nearest row.
     */
    public enum ScrollType {
        CLICK, FLING, DAGGLE
    }

    public LoopView(Context context) {
        super(context);
        init(context);
    }


    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the handler and paints must exist before setTextSize, which writes both
     * paints and reads context for the screen density.
     */
    private void init(Context context) {
        this.context = context;
        handler = new MessageHandler(this);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        lineSpacing = 2.0f;
        loop = true;
        visibleCount = 9;
        textSize = 0;
        normalColor = 0xffafafaf;
        centerColor = 0xff313131;
        dividerColor = 0xffc5c5c5;
        scrollOffset = 0;
        initPosition = -1;
        initPaints();
        // 16 is in density-independent units; on a density 2.0 screen textSize becomes 32 pixels.
        setTextSize(16);
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setTypeface(Typeface.MONOSPACE);
        normalPaint.setTextSize(textSize);
        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setTextScaleX(scaleX);
        centerPaint.setTypeface(Typeface.MONOSPACE);
        centerPaint.setTextSize(textSize);
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
        // setLayerType exists only from API 11, so older versions keep the default layer; on newer
        // ones the view draws in software.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Derives the geometry from the items, and runs on every onMeasure as well as in setItems,
     * resetting currentItem to initPosition each time. With itemHeight 40, lineSpacing 2 and 9
     * visible rows: arcLength = 40 * 2 * 8 = 640, measuredHeight = 1280 / π = 407, radius = 640 /
     * π = 203. The dividers fall at topLine = (407 - 80) / 2 = 163 and bottomLine = (407 + 80) / 2
     * = 243.
     */
    private void computeLayout() {
        if (items != null) {
            //计算视图中最大数据项的宽高
            measureItems();
            //弧形路径长度
            arcLength = (int) (itemHeight * lineSpacing * (visibleCount - 1));
            //半圆高度
            measuredHeight = (int) (arcLength * 2 / Math.PI);
            //半径
            radius = (int) (arcLength / Math.PI);
            measuredWidth = maxItemWidth + paddingLeft + paddingRight;
            // position relative to the center line
            topLine = (int) ((measuredHeight - lineSpacing * itemHeight) / 2.0F);
            bottomLine = (int) ((measuredHeight + lineSpacing * itemHeight) / 2.0F);
            //初始选项
            if (initPosition == -1) {
                if (loop) {
                    initPosition = (items.size() + 1) / 2;
                } else {
                    initPosition = 0;
                }
            }
            //当前选中的项
            currentItem = initPosition;
        }
    }

    /**
     * A width is compared unscaled but stored times scaleX, so widths 100 then 103 leave 105,
     * because 103 is not above 105.
     */
    private void measureItems() {
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            centerPaint.getTextBounds(item, 0, item.length(), textBounds);
            int len = textBounds.width();
            if (len > maxItemWidth) {
                maxItemWidth = (int) (len * scaleX);
            }
            // The same sample is measured on every pass, so the height does not depend on the
            // items; an empty list leaves both sizes unchanged.
            centerPaint.getTextBounds("星期", 0, 2, textBounds);
            int h = textBounds.height();
            if (h > itemHeight) {
                itemHeight = h;
            }
        }
    }

    void scheduleSmoothScroll(ScrollType scrollType) {
        cancelScroll();
        // A fling message may still arrive after onDetachedFromWindow shut the executor down.
        if (executor.isShutdown()) {
            // Returns without scheduling once the executor has been shut down; the running task
            // has already been cancelled above.
            return;
        }
        float itemHeightOffset = (lineSpacing * itemHeight);
        // offset to center
        if (scrollType == ScrollType.FLING || scrollType == ScrollType.DAGGLE) {
            // The double modulo keeps the remainder in [0, row) even for negative offsets. With an
            // 80-pixel row, scrollOffset 130 leaves 50, more than half a row, so it moves +30 to
            // 160. scrollOffset -10 leaves 70, so it moves +10 to 0.
            pendingOffset = (int) (((scrollOffset % itemHeightOffset) + itemHeightOffset) % itemHeightOffset);
            if ((float) pendingOffset > itemHeightOffset / 2.0F) {
                pendingOffset = (int) (itemHeightOffset - (float) pendingOffset);
            } else {
                pendingOffset = -pendingOffset;
            }
        }
        // Runs at once and then every 10 ms on the executor thread; the task posts its redraws
        // through handler.
        pendingScroll = executor.scheduleWithFixedDelay(new InertiaScrollTask(this, pendingOffset), 0L, 10L, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts inertial scrolling at the fling velocity; when SmoothScrollTask slows down it sends
     * MSG_FLING, which leads back to scheduleSmoothScroll to snap.
     */
    protected final void startFling(float velocityY) {
        cancelScroll();
        pendingScroll = executor.scheduleWithFixedDelay(new SmoothScrollTask(this, velocityY), 0L, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Also called by the running tasks on the executor thread; cancel(true) may interrupt that
     * thread, and clearing the field makes a second call do nothing.
     */
    public void cancelScroll() {
        if (pendingScroll != null && !pendingScroll.isCancelled()) {
            pendingScroll.cancel(true);
            pendingScroll = null;
        }
    }

    /**
     * onDetachedFromWindow shuts the executor down for good, so a view attached again needs a new
     * one before it can scroll.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Stops the running task and the executor; shutdownNow also drops any task still queued.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    /**
     * Call before setItems: computeLayout chooses a default initPosition only while it is -1, so
     * turning looping off later keeps a start position chosen for looping.
     */
    public final void disableLoop() {
        loop = false;
    }


    /**
     * Non-positive sizes are ignored. Row height and width are measured again only in
     * computeLayout, and since they only grow, a smaller size keeps the larger row.
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);
            normalPaint.setTextSize(textSize);
            centerPaint.setTextSize(textSize);
        }
    }


    /**
     * Negative values clamp to 0. Other values are kept only when items are set and the value is
     * below items.size(); otherwise the previous value stays.
     */
    public final void setInitPosition(int initPosition) {
        // Does not redraw or reset scrollOffset; onDraw counts from the new value at the next
        // frame, and computeLayout copies it into currentItem.
        if (initPosition < 0) {
            this.initPosition = 0;
        } else if (items != null && items.size() > initPosition) {
            this.initPosition = initPosition;
        }
    }

    public final void setListener(OnItemSelectedListener OnItemSelectedListener) {
        listener = OnItemSelectedListener;
    }

    /**
     * Keeps the given list itself. computeLayout runs at once so sizes exist before the next
     * measure. forceLayout with requestLayout makes the parent measure again, since the height
     * depends on itemHeight.
     */
    public final void setItems(List<String> items) {
        this.items = items;
        computeLayout();
        invalidate();
        forceLayout();
        requestLayout();
    }

    /**
     * Returns the value set by setHorizontalPadding rather than the View's own padding.
     */
    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Does not request a new layout; the padding reaches measuredWidth at the next computeLayout.
     */
    public void setHorizontalPadding(int left, int right) {
        this.paddingLeft = left;
        this.paddingRight = right;
    }

    /**
     * Index last found in the center row by onDraw, so it reflects the latest frame drawn.
     */
    public final int getSelectedItem() {
        return selectedIndex;
    }

    /**
     * Runs on the handler's thread once a snap ends; SelectRunnable reads selectedIndex only when
     * it runs, 200 ms later, so it sees frames drawn in between.
     */
    protected final void notifyItemSelected() {
        if (listener != null) {
            postDelayed(new SelectRunnable(this), 200L);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] visibleTexts;
        if (items != null) {
            visibleTexts = new String[visibleCount];
            // Whole rows scrolled, truncated toward zero. With 80-pixel rows, initPosition 5 and
            // scrollOffset 170, this is 2, making currentItem 7, with a leftover offset of 10; at
            // -170 they are -2 and -10.
            offsetItems = (int) ((float) scrollOffset / (lineSpacing * itemHeight));
            // The remainder keeps the sum within one list length of initPosition, so when looping
            // a single add or subtract below brings it into range; without looping it is clamped
            // to the ends.
            currentItem = initPosition + offsetItems % items.size();
            int offset;
            if (!loop) {
                if (currentItem < 0) {
                    currentItem = 0;
                }
                if (currentItem > items.size() - 1) {
                    currentItem = items.size() - 1;
                }
            } else {
                if (currentItem < 0) {
                    currentItem = items.size() + currentItem;
                }
                if (currentItem > items.size() - 1) {
                    currentItem = currentItem - items.size();
                }
            }
            // recompute bias by line spacing
            offset = (int) ((float) scrollOffset % (lineSpacing * itemHeight));
            for (int i = 0; i < visibleCount; i++) {
                // Row i sits i - visibleCount / 2 places from the center, so with 9 rows row 4
                // shows the current item.
                int index = currentItem - (visibleCount / 2 - i);
                if (loop) {
                    //滑动选项时循环滑动
                    while (index < 0) {
                        // A loop rather than one step, because the window can be wider than the
                        // list, e.g. 9 rows over 3 items.
                        index += items.size();
                    }
                    while (index > items.size() - 1) {
                        index -= items.size();
                    }
                    visibleTexts[i] = items.get(index);
                } else if (index < 0) {
                    // Without looping, rows past either end are blank.
                    visibleTexts[i] = "";
                } else if (index > items.size() - 1) {
                    visibleTexts[i] = "";
                } else {
                    visibleTexts[i] = items.get(index);
                }
            }
            //画上下两条线
            canvas.drawLine(0.0F, topLine, measuredWidth, topLine, dividerPaint);
            canvas.drawLine(0.0F, bottomLine, measuredWidth, bottomLine, dividerPaint);
            for (int j = 0; j < visibleCount; j++) {
                canvas.save();
                // this item distance to center
                float itemHeightOffset = itemHeight * lineSpacing;
                // Maps a row's distance along the arc to an angle, with arcLength standing for π,
                // shifted back by the sub-row offset. Row 0 starts near 0 and row visibleCount - 1
                // near π. cosValue is 90 minus that angle in degrees.
                double angle = (j * itemHeightOffset - offset) * Math.PI / arcLength;
                float cosValue = (float) (90.0 - angle / Math.PI * 180.0D);
                // Keeps only rows whose angle lies strictly between 0 and π, the visible half
                // circle; the others just restore the canvas.
                if (!(cosValue >= 90.0F) && !(cosValue <= -90.0F)) {
                    // transfer offset to pixel offset
                    int translateY = (int) ((double) radius - Math.cos(angle) * radius - Math.sin(angle) * itemHeight / 2.0D);
                    canvas.translate(0.0F, translateY);
                    // Flattens the row by the sine of its angle: full height at the middle,
                    // squeezed toward the ends.
                    canvas.scale(1.0F, (float) Math.sin(angle));

                    // A row crossing the top divider is drawn twice under clips: the part above in
                    // the normal paint, the part below in the center paint. Baselines sit at
                    // itemHeight in the translated canvas.
                    if (translateY <= topLine && (itemHeight + translateY) >= topLine) {
                        // divider top
                        canvas.save();
                        canvas.clipRect(0, 0, measuredWidth, topLine - translateY);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], normalPaint, textBounds), itemHeight, normalPaint);
                        canvas.restore();
                        // divider bottom
                        canvas.save();
                        canvas.clipRect(0, topLine - translateY, measuredWidth, (int) itemHeightOffset);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], centerPaint, textBounds), itemHeight, centerPaint);
                        canvas.restore();

                    } else if (translateY <= bottomLine && (itemHeight + translateY) >= bottomLine) {
                        //divider and divider top
                        canvas.save();
                        canvas.clipRect(0, 0, measuredWidth, bottomLine - translateY);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], centerPaint, textBounds), itemHeight, centerPaint);
                        canvas.restore();
                        // divider bottom
                        canvas.save();
                        canvas.clipRect(0, bottomLine - translateY, measuredWidth, (int) itemHeightOffset);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], normalPaint, textBounds), itemHeight, normalPaint);
                        canvas.restore();
                    } else if (translateY >= topLine && (itemHeight + translateY) <= bottomLine) {
                        // in center
                        canvas.clipRect(0, 0, measuredWidth, (int) itemHeightOffset);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], centerPaint, textBounds), itemHeight, centerPaint);
                        // indexOf returns the first equal string, so with duplicate items the
                        // reported index is that of the first copy.
                        selectedIndex = items.indexOf(visibleTexts[j]);
                    } else {
                        canvas.clipRect(0, 0, measuredWidth, (int) itemHeightOffset);
                        canvas.drawText(visibleTexts[j], centerTextX(visibleTexts[j], normalPaint, textBounds), itemHeight, normalPaint);
                    }

                    canvas.restore();
                } else {
                    canvas.restore();
                }
            }

        }
    }


    /**
     * Centers using the measured width times scaleX; measuredWidth 200 and a text 100 wide give
     * (200 - 105) / 2 = 47.
     */
    private int centerTextX(String txt, Paint paint, Rect r) {
        paint.getTextBounds(txt, 0, txt.length(), r);
        int len = (int) (r.width() * scaleX);
        return (measuredWidth - len) / 2;
    }


    /**
     * Ignores the measure specs; size comes from computeLayout alone, and with no items both sizes
     * stay 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        computeLayout();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first; on a release it returns true when
        // FlingListener took a fling, and then no snap is scheduled here.
        boolean returnValue = gestureDetector.onTouchEvent(event);
        float itemHeightOffset = lineSpacing * itemHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                cancelScroll();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used; moving the finger up gives a positive delta and
                // advances toward later items, and the float sum is truncated back into the int
                // field.
                float rawY = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                scrollOffset += rawY;
                if (!loop) {
                    // Without looping, scrollOffset is kept so the center stays on an item: with
                    // initPosition 2, 10 items and 80-pixel rows it ranges from -160 to 560.
                    float top = -initPosition * itemHeightOffset;
                    float bottom = (items.size() - 1 - initPosition) * itemHeightOffset;
                    if (scrollOffset < top) {
                        scrollOffset = (int) top;
                    } else if (scrollOffset > bottom) {
                        scrollOffset = (int) bottom;
                    }
                }
               break;
            default:
                // Reached on release, cancel and any other action when no fling was detected.
                if (!returnValue) {
                    float y = event.getY();
                    //反三角函数值域为(0-Π)
                    double L = Math.acos((radius - y) / radius) * radius;
                    // Turns the touch y into a row: L is the arc length from the top down to y,
                    // rounded by rows. With radius 203 and 80-pixel rows, y = 203 gives L ≈ 319
                    // and row 4, the center of 9, so pendingOffset only undoes the partial row. A
                    // row lower would move one row further.
                    int circlePosition = (int) ((L + itemHeightOffset / 2.0F) / itemHeightOffset);
                    float extraOffset = (scrollOffset % itemHeightOffset + itemHeightOffset) % itemHeightOffset;
                    pendingOffset = (int) (((float) (circlePosition - visibleCount / 2) * itemHeightOffset - extraOffset));
                    // Presses longer than 120 ms count as drags and snap to the nearest row,
                    // discarding the tapped target; shorter ones scroll to the tapped row.
                    if ((System.currentTimeMillis() - touchDownTime) > 120L) {
                        // auto select item
                        scheduleSmoothScroll(ScrollType.DAGGLE);
                    } else {
                        scheduleSmoothScroll(ScrollType.CLICK);
                    }

                }
                break;
        }
        // Redraws after every event; returning true keeps this view receiving the rest of the
        // gesture.
        invalidate();
        return true;
    }
}
