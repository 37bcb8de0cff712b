/*
 * A two-thumb range slider: a rounded track with two inflated cursor views that the user drags
 * sideways. The first layout pass fixes the track geometry and places each cursor from leftValue
 * and rightValue via computeCursorBounds. After that, dragging only changes leftCursorX or
 * rightCursorX and requests a redraw. onDraw then repositions both cursors, turns each cursor
 * centre back into a value between min and max, paints the coloured span between the centres and
 * reports both values to the listener. The setters therefore only affect placement if they are
 * called before the first layout.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;

import static com.hc.flzx_v02.protocol.AppUtils.dpToPx;

/**
 自定义控件，双向滑动游标控件
 设置最大值 最小值 左指针起始值 右指针起始值
 双向 左指针left 右指针right
 */
public class NormalCursorView extends ViewGroup {
    /**
     * Cursor size in dp; every use converts it with dpToPx, and half the width is the offset
     * between a cursor's left edge and its centre on the track.
     */
    private static final float CURSOR_WIDTH_DP = 27;//dp单位
    private static final float CURSOR_HEIGHT_DP = 46;
    private int max;
    private int min;
    private int leftValue;
    private int rightValue;

    private int trackStartX, trackEndX, trackTop, trackBottom;//轨道上下左右坐标
    private float trackCenterY, trackRadius;//半圆端对应圆心Y坐标，半圆端半径

    /**
     * Each array holds left, top, right, bottom from computeCursorBounds; after the first layout
     * only the top and bottom are reused, since x comes from leftCursorX and rightCursorX.
     */
    private int[] leftBounds, rightBounds;//左右指针光标的上下左右坐标
    /**
     * Left edge of each cursor in this view's coordinates; the drag handlers change these and
     * onDraw lays the cursors out from them.
     */
    private int leftCursorX, rightCursorX;//左右指针当前x

    /**
     * Guards onLayout so geometry and starting positions are computed once; later layout passes,
     * including size changes, leave them untouched.
     */
    private boolean firstLayout = true;

    private Context context;
    private Paint cursorPaint;

    private LinearLayout leftCursorLayout, rightCursorLayout;
    private TextView leftValueText, rightValueText;//修改指针中心显示
    private int valueColor;

    public interface OnDataChangeListener {
        void onValuesChanged(int leftVal, int rightVal);
    }

    private OnDataChangeListener dataChangeListener;

    public NormalCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalCursorView(Context context) {
        this(context, null);
    }

    public NormalCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // One paint is shared: onDraw sets it grey for the track and then to valueColor for the
        // selected span, so the colour is set again at the start of every draw.
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.parseColor("#dddddd"));
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeWidth(dpToPx(context, 1));

        leftCursorLayout = createCursorLayout();
        leftValueText=(TextView)leftCursorLayout.findViewById(R.id.cursorvalue);
        // The tags let the shared touch listener tell which cursor it is handling.
        leftCursorLayout.setTag(LEFT_TAG);

        rightCursorLayout = createCursorLayout();
        rightValueText=(TextView)rightCursorLayout.findViewById(R.id.cursorvalue);
        rightCursorLayout.setTag(RIGHT_TAG);

        // Children added later are drawn above earlier ones, so the right cursor starts on top,
        // which matches the two flags set below.
        addView(leftCursorLayout);
        addView(rightCursorLayout);

        leftOnTop = false;
        rightOnTop = true;
        // ViewGroup skips onDraw by default; clearing this flag lets the track and values be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured here, but their final bounds come from onLayout and onDraw rather
        // than from this measurement.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // The track is inset 15dp from each side, ends 3dp above the bottom and is 4dp thick,
            // so trackRadius is 2dp and the end caps widen the usable span to trackStartX -
            // trackRadius .. trackEndX + trackRadius.
            trackStartX = dpToPx(context, 15);
            trackEndX = getWidth() - dpToPx(context, 15);
            trackBottom = getHeight() - dpToPx(context, 3);
            trackTop = trackBottom - dpToPx(context, 4);
            trackCenterY = (trackTop + trackBottom) / 2f;
            trackRadius = (trackBottom - trackTop) / 2f;
            // Argument 0 selects leftValue and 1 selects rightValue in computeCursorBounds.
            leftBounds = computeCursorBounds(0);
            leftCursorX = leftBounds[0];
            leftCursorLayout.layout(leftBounds[0], leftBounds[1], leftBounds[2], leftBounds[3]);

            rightBounds = computeCursorBounds(1);
            rightCursorX = rightBounds[0];
            rightCursorLayout.layout(rightBounds[0], rightBounds[1], rightBounds[2], rightBounds[3]);
            firstLayout = false;
        }
    }
    private int leftDisplayValue;
    private int rightDisplayValue;

    private int leftDeltaX;
    private int rightDeltaX;
    private int rightDownX;
    private int leftDownX;
    private int rightTargetX, leftTargetX;
    private final int RIGHT_TAG = 36844579;
    private final int LEFT_TAG = 72696645;

    private boolean leftOnTop;
    private boolean rightOnTop;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cursorPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawRect(trackStartX, trackTop,
                trackEndX, trackBottom, cursorPaint);
        canvas.drawCircle(trackStartX, trackCenterY, trackRadius, cursorPaint);
        canvas.drawCircle(trackEndX, trackCenterY, trackRadius, cursorPaint);
        // Cursors are laid out again on every draw from their current x, shifted 2.5dp below the
        // bounds computed at first layout.
        leftCursorLayout.layout(leftCursorX, leftBounds[1] + dpToPx(context, 2.5f), leftCursorX + dpToPx(context, CURSOR_WIDTH_DP), leftBounds[3] + dpToPx(context, 2.5f));
        Log.e("test191", "leftCursor.layout = " + leftCursorX + " , " + (leftCursorX + dpToPx(context, CURSOR_WIDTH_DP)));
        //计算出当前光标位置对应的数值
        leftDisplayValue = Math.round(((leftCursorX + dpToPx(context, CURSOR_WIDTH_DP) / 2 - (trackStartX - trackRadius)) / ((trackEndX + trackRadius) - (trackStartX - trackRadius))) * (max - min) + min);
        String lefttext = "" + leftDisplayValue;
        leftValueText.setText(lefttext);
        rightCursorLayout.layout(rightCursorX, rightBounds[1] + dpToPx(context, 2.5f), rightCursorX + dpToPx(context, CURSOR_WIDTH_DP),
                rightBounds[3] + dpToPx(context, 2.5f));
        //计算出当前光标位置对应的数值
        rightDisplayValue = Math.round(((rightCursorX + dpToPx(context, CURSOR_WIDTH_DP) / 2 - (trackStartX - trackRadius)) / ((trackEndX + trackRadius) - (trackStartX - trackRadius))) * (max - min) + min);
        String text = "" + rightDisplayValue;
        rightValueText.setText(text);
        //修改滑动条中间显示的颜色
        cursorPaint.setColor(getValueColor());
        // The coloured bar runs between the two cursor centres, over the grey track drawn above.
        canvas.drawRect(leftCursorX + dpToPx(context, CURSOR_WIDTH_DP) / 2, trackTop, rightCursorX + dpToPx(context, CURSOR_WIDTH_DP) / 2, trackBottom, cursorPaint);
        // The listener fires on every draw, not only when a value changes, so it can receive the
        // same pair repeatedly.
        if (dataChangeListener != null) dataChangeListener.onValuesChanged(leftDisplayValue, rightDisplayValue);
    }

    /**
     * Inverse of the mapping in onDraw: the value's fraction of max - min is scaled to the span
     * width, offset by trackStartX - trackRadius, and moved left by half a cursor width so the
     * cursor's centre sits on that point. The top is 46dp above trackBottom. The float division
     * expects max != min.
     */
    private int[] computeCursorBounds(int leftOrRight) {
        int[] results = new int[4];
        if (leftOrRight == 1) {
            float offsetX = (float) (rightValue - min) / (float) (max - min);
            float paddingLeft = trackStartX - trackRadius;
            results[0] = (int) (Math.round(offsetX * ((trackEndX + trackRadius) - (trackStartX - trackRadius))) + paddingLeft - dpToPx(context, CURSOR_WIDTH_DP) / 2);
            results[1] = trackBottom - dpToPx(context, CURSOR_HEIGHT_DP);
            results[2] = results[0] + dpToPx(context, CURSOR_WIDTH_DP);
            results[3] = trackBottom;
        }
        if (leftOrRight == 0) {
            float offsetX = (float) (leftValue - min) / (float) (max - min);
            float paddingLeft = trackStartX - trackRadius;
            results[0] = (int) (Math.round(offsetX * ((trackEndX + trackRadius) - (trackStartX - trackRadius))) + paddingLeft - dpToPx(context, CURSOR_WIDTH_DP) / 2);
            results[1] = trackBottom - dpToPx(context, CURSOR_HEIGHT_DP);
            results[2] = results[0] + dpToPx(context, CURSOR_WIDTH_DP);
            results[3] = trackBottom;
        }
        return results;
    }

    /**
     * These values are read only by the first layout and by onDraw; call them before the view is
     * first laid out for the cursors to start in the right place.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightValue(int rightValue) {
        this.rightValue = rightValue;
    }

    private LinearLayout createCursorLayout() {
        // Both cursors are inflated from the same layout resource and share this listener, told
        // apart by their tags.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cusor, null);
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps parent scroll containers from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if ((int) v.getTag() == RIGHT_TAG) {
                            // The touch x is relative to the cursor itself, which moves with the
                            // finger, so later MOVE events give a per-event delta against this
                            // down position.
                            rightDownX = (int) e.getX();
                            Log.e("test19", "**********ACTION_DOWN----右");
                        }
                        if ((int) v.getTag() == LEFT_TAG) {
                            leftDownX = (int) e.getX();
                            Log.e("test19", "**********ACTION_DOWN---左");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((int) v.getTag() == LEFT_TAG) {
                            Log.e("test19", "**********ACTION_MOVE---左");
                            leftDeltaX = (int) e.getX() - leftDownX;
                            leftTargetX = leftCursorX + leftDeltaX;
                            // If this step would carry the left cursor past the right one from a
                            // position at or before it, the cursor snaps to the right cursor's x
                            // instead of the move being dropped.
                            if (leftTargetX > rightCursorX && leftTargetX - leftDeltaX <= rightCursorX) {
                                leftTargetX = rightCursorX;
                            }
                            // Likewise, the cursor centre snaps to the left end of the span when
                            // the step would cross it.
                            if (leftTargetX + dpToPx(context, CURSOR_WIDTH_DP) / 2 < (trackStartX - trackRadius) && ((leftTargetX + dpToPx(context, CURSOR_WIDTH_DP) / 2) - leftDeltaX >= (trackStartX - trackRadius))) {
                                leftTargetX = (int) ((trackStartX - trackRadius) - dpToPx(context, CURSOR_WIDTH_DP) / 2);
                            }


                            // A move still outside the allowed range after snapping is ignored, so
                            // the cursor stays where it is.
                            if (leftTargetX >= (trackStartX - trackRadius) - dpToPx(context, CURSOR_WIDTH_DP) / 2 && leftTargetX <= rightCursorX) {
                                leftCursorX = leftTargetX;
                                refreshCursor(0);
                            }

                        }
                        if ((int) v.getTag() == RIGHT_TAG) {
                            Log.e("test19", "**********ACTION_MOVE----右");
                            rightDeltaX = (int) e.getX() - rightDownX;
                            rightTargetX = rightCursorX + rightDeltaX;
                            // Mirror of the left-cursor rules: snap to the right end of the span,
                            // then to the left cursor, and accept only positions between the two.
                            if (rightTargetX + dpToPx(context, CURSOR_WIDTH_DP) / 2 > trackEndX + trackRadius && ((rightTargetX + dpToPx(context, CURSOR_WIDTH_DP) / 2) - rightDeltaX <= trackEndX + trackRadius)) {
                                rightTargetX = (int) (trackEndX + trackRadius - dpToPx(context, CURSOR_WIDTH_DP) / 2);
                            }

                            if (rightTargetX < leftCursorX && rightTargetX - rightDeltaX >= leftCursorX) {
                                rightTargetX = leftCursorX;
                            }

                            if (rightTargetX >= leftCursorX && rightTargetX + dpToPx(context, CURSOR_WIDTH_DP) / 2 <= trackEndX + trackRadius) {
                                rightCursorX = rightTargetX;
                                refreshCursor(1);
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // When the cursors overlap, the one drawn last receives touches. The left
                        // cursor is raised by adding it again as the last child when half its
                        // distance to the span end is under 27dp, so it can be dragged back out;
                        // the flags stop each swap from repeating.
                        if (((trackEndX + trackRadius) - leftCursorX) / 2.0f < dpToPx(context, 27) && !leftOnTop && rightOnTop) {
                            removeView(leftCursorLayout);
                            addView(leftCursorLayout);
                            Log.e("test191", "*******************让左边游标置于顶层");
                            leftOnTop = true;
                            rightOnTop = false;
                        }

                        // The right cursor is raised again once its left edge is within 27dp of
                        // the span's left end.
                        if (((rightCursorX - (trackStartX - trackRadius))) < dpToPx(context, 27) && leftOnTop && !rightOnTop) {
                            removeView(rightCursorLayout);
                            addView(rightCursorLayout);
                            Log.e("test191", "*******************让右边游标置于顶层");
                            leftOnTop = false;
                            rightOnTop = true;
                        }
                        break;
                    default:
                        break;
                }
                // Every event is consumed so the cursor keeps receiving the whole gesture.
                return true;
            }
        });
        return layout;
    }

    private void refreshCursor(int leftOrRight) {
        // The argument is unused; postInvalidate schedules onDraw, which lays out the cursors
        // again and recomputes the values.
        this.postInvalidate();
    }

    //设置中间线条颜色
    public void setValueColor(int color) {
        valueColor = color;
    }

    //获取中间线条颜色
    public int getValueColor() {
        return valueColor;
    }

    public OnDataChangeListener getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void hideLeftCursor(){
        // The hidden cursor keeps its position, and onDraw still computes and reports its value.
        leftCursorLayout.setOnTouchListener(null);
        leftCursorLayout.setVisibility(View.INVISIBLE);
    }
}
