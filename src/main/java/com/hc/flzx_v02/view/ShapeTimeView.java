/*
 * Draws a horizontal timeline with one coloured dot and one time label per hourly entry, and rings
 * the selected entry. setData copies the entries, drops those before the current hour through
 * trimData, resets the selection and requests a new layout whose width grows with the entry count.
 * setColorThresholds must supply three colours before any draw, because onDraw picks each dot's
 * colour by comparing its value with the two thresholds. onDraw also records the selected entry's
 * date, which getSwitchDate later returns, and setSwitchTimePosition moves the ring.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.bean.RiskRemind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShapeTimeView extends View{

    /**
     * Multiplies every dp size below into pixels; at density 2, baseItemWidth is 80px, dotRadius
     * 20px and strokeWidth 7px.
     */
    private final float density;

    private final int baseItemWidth;
    private final int lineWidth;

    private int lineColor = Color.GRAY;
    private int lineThickness;

    private int itemWidth;
    private int alertColor = Color.RED;
    private int dotRadius;
    private int highlightColor;
    private int strokeWidth;

    private float textSize;
    private int textColor;

    private Paint linePaint;
    private Paint dotPaint;
    private Paint highlightPaint;
    private Paint textPaint;

    private List<Integer> colors;
    private double minValue;
    private double maxValue;

    private List<RiskRemind.TagObjectBean.OutsBean.ParasBean> paras;

    /**
     * Epoch milliseconds to which each entry's hour offset is added; -1 means no data yet, and
     * onDraw then draws nothing.
     */
    private long baseTime;
    private int dataCount;

    /**
     * Holds the width of a five-character time label, measured once in initPaints, so every label
     * is centred as if it had that width.
     */
    private float timeTextWidth;
    /**
     * Only onDraw writes this, for the ringed entry, so it reflects the latest draw and stays
     * empty before the first one.
     */
    private String switchDate;
    private int switchPosition;

    private Calendar calendar;

    public ShapeTimeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        baseItemWidth = (int) (40 * density);
        lineWidth = (int) (1 * density);
        lineThickness = lineWidth;
        itemWidth = baseItemWidth;
        dotRadius = (int) (10 * density);
        highlightColor = Color.parseColor("#99ffffff");
        strokeWidth = (int) (3.5 * density);
        textSize = 13 * density;
        textColor = Color.WHITE;
        timeTextWidth = 0;
        switchDate = "";
        switchPosition = 0;
        baseTime = -1;
        dataCount = 0;
        initPaints();
    }

    public ShapeTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        baseItemWidth = (int) (40 * density);
        lineWidth = (int) (1 * density);
        lineThickness = lineWidth;
        itemWidth = baseItemWidth;
        dotRadius = (int) (10 * density);
        highlightColor = Color.parseColor("#99ffffff");
        strokeWidth = (int) (3.5 * density);
        textSize = 13 * density;
        textColor = Color.WHITE;
        timeTextWidth = 0;
        switchDate = "";
        switchPosition = 0;
        baseTime = -1;
        dataCount = 0;
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setStyle(Paint.Style.STROKE);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        timeTextWidth = textPaint.measureText("00:00");

        calendar = Calendar.getInstance();
    }

    /**
     * Redraws only when the index changes; an index at or past dataCount is clamped to the last
     * entry, e.g. 7 with five entries becomes 4.
     */
    public void setSwitchTimePosition(int position) {
        if (position != switchPosition) {
            if (position >= dataCount) {
                switchPosition = dataCount - 1;
            } else {
                switchPosition = position;
            }
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is one item per entry and height fits the ringed dot plus one text line: at
        // density 2 that is (20+7)*2+26+5 = 85px.
        if (dataCount > 0) {
            setMeasuredDimension(itemWidth * dataCount, (int) ((dotRadius + strokeWidth) *2 + textSize + 5));
        }else {
            setMeasuredDimension(0,0 );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (baseTime == -1 || dataCount <= 0) {
            return;
        }
        int itemHeight = (dotRadius + strokeWidth) * 2;
        // Centres the line vertically within the dot row, so it passes through every dot's centre.
        int topY = (itemHeight - lineThickness) / 2;
        canvas.drawRect(0, topY, itemWidth * (dataCount + 1), topY + lineThickness, linePaint);

        for (int i = 0; i < dataCount; i++) {
            RiskRemind.TagObjectBean.OutsBean.ParasBean paraObject = paras.get(i);
            // Entry time is baseTime plus the parsed lead in hours, e.g. a lead of "3" adds
            // 10,800,000 ms; the calendar then gives the date and hour used below.
            calendar.setTimeInMillis(baseTime + (Integer.parseInt(paraObject.getLead()))*60*60*1000);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DATE);
            // Centre of slot i: with 80px items, slot 0 is at 40 and slot 1 at 120.
            float cx = itemWidth * (i+1) - itemWidth / 2f;
            if (switchPosition == i) {
                switchDate = year + "/" + month + "/" + day;
                // Draws the ring at dotRadius plus half the stroke, so the inner edge of the
                // stroke lies at about the dot's edge.
                canvas.drawCircle(cx, itemHeight / 2, dotRadius + strokeWidth / 2, highlightPaint);
            }


            // Uses colors index 0 at or below minValue, index 2 at or above maxValue, otherwise
            // index 1; if both thresholds are equal and the value matches them, the first test
            // wins.
            if(paraObject.getVal() <= minValue){
                dotPaint.setColor(colors.get(0));
            }else if(paraObject.getVal() >= maxValue){
                dotPaint.setColor(colors.get(2));
            }else{
                dotPaint.setColor(colors.get(1));
            }

            canvas.drawCircle(cx, itemHeight / 2, dotRadius, dotPaint);


            String time;
            // The first slot always gets the fixed label; an hour of 0 shows month and day to mark
            // a new day; other hours become zero-padded "HH:00", e.g. 7 gives "07:00".
            if (i == 0) {
                time = "当前";
            } else {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour == 0) {
                    time = formatMonthDay(month, day);
                }else{
                    time = (hour < 10 ? "0" : "") + hour +":00";

                }
            }
            // Places the text baseline one text size below the dot row.
            canvas.drawText(time, cx - timeTextWidth / 2,  itemHeight + textSize, textPaint);
        }

    }

    private String formatMonthDay(int month, int day) {
        return month + "月" + day;
    }

    /**
     * Copies the caller's entries into this view's own list, so adding to or removing from the
     * caller's list later does not change this one.
     */
    public void setData(List<RiskRemind.TagObjectBean.OutsBean.ParasBean> list, long base) {
        if (paras == null) {
            paras = new ArrayList<>();
        }
        paras.clear();
        paras.addAll(list);

        baseTime = base;
        // trimData reads today's date and hour from this calendar, so it must be set to the
        // current time first.
        calendar.setTimeInMillis(System.currentTimeMillis());
        trimData();
        switchPosition = 0;
        // dataCount is taken after trimming, so it counts only entries from the current hour on;
        // requestLayout follows because the measured width depends on it.
        dataCount = paras.size();
        requestLayout();
    }

    // Drops leading entries until the first one falls on the current day and hour.
    private void trimData() {
        int todayDate = calendar.get(Calendar.DATE);
        int todayHour = calendar.get(Calendar.HOUR_OF_DAY);

        while(!paras.isEmpty()) {
            // If no entry matches the current date and hour, the list ends up empty. Each
            // non-matching head entry is removed, and the loop also stops when the list is empty.
            long startTime = baseTime + (Integer.parseInt(paras.get(0).getLead())) * 60 * 60 * 1000;
            calendar.setTimeInMillis(startTime);
            if (todayDate != calendar.get(Calendar.DATE)) {
                paras.remove(0);
                continue;
            }
            if (todayHour == calendar.get(Calendar.HOUR_OF_DAY)) {
                break;
            } else {
                paras.remove(0);
                continue;
            }
        }
    }

    public String getSwitchDate() {
        return switchDate;
    }

    /**
     * Reads the entry at switchPosition, so at least one entry must remain after trimming.
     */
    public int getSwitchValue(){
        return paras.get(switchPosition).getVal();
    }

    public int getDatasLength(){
        return dataCount;
    }

    /**
     * Copies the colours; onDraw reads three of them in low, middle, high order.
     */
    public void setColorThresholds(List<Integer> contextColors, double min, double max) {
        if (colors == null) {
            colors = new ArrayList<>();
        }
        colors.clear();
        colors.addAll(contextColors);

        minValue = min;
        maxValue = max;
    }
}
