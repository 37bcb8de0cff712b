/*
 * Draws a one-line legend of colored circles, each followed by a label. setItems copies colors and
 * labels, precomputes the content size that onMeasure reports, and requests layout; onDraw then
 * places the items left to right. setDataSource builds both lists from risk-level entries. When
 * the lists differ in length, trailing items have only a circle or only a label.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.bean.RiskRemind;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：A horizontal view that circle color and hint pair sequence.
 */
public class CircleHintView extends View{

    private Paint circlePaint;

    private Paint textPaint;
    private int contentWidth;
    private int contentHeight;
    private float density;
    private int itemCount;

    private float circleRadius;
    private int circleColor;
    private float textSize;
    private int textColor;
    private int marginLeft;
    private int marginRight;
    private int iconTextGap;

    private List<Integer> colors;
    private List<String> labels;

    public CircleHintView(Context context) {
        super(context);
        init();
    }

    public CircleHintView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    private void init(){
        density = getResources().getDisplayMetrics().density;
        circleRadius = 7 * density;
        circleColor = Color.WHITE;
        textSize = 15 * density;
        textColor = Color.WHITE;

        marginLeft = 0;
        marginRight = (int) (8 * density);
        iconTextGap = (int) (3 * density);
        contentWidth = 0;
        contentHeight = 0;

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        colors = new ArrayList<>();
        labels = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and reports exactly the size computed in setItems, 0 by
        // 0 before it is first called.
        setMeasuredDimension(contentWidth,contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw circle and hint text.
        int itemWidth = 0;
        int colorCount = colors.size();
        int labelCount = labels.size();
        // itemWidth carries the end of the previous item plus marginRight: with radius 14, gap 6,
        // marginRight 16, marginLeft 0 and a 60 px label, the circle center is at 14, the text at
        // 34 and the next item at 110.
        for (int i = 0; i < itemCount; i ++){
            //start circle
            int x = marginLeft + itemWidth;
            if(i < colorCount) {
                circlePaint.setColor(colors.get(i));
                // Circles are centered on half the content height, while text is drawn with its
                // baseline at textSize.
                canvas.drawCircle(x + circleRadius, contentHeight / 2, circleRadius, circlePaint);
                x = (int) (x + (iconTextGap + 2 * circleRadius));
            }
            if (i < labelCount) {
                itemWidth = (int) textPaint.measureText(labels.get(i));
                canvas.drawText(labels.get(i), x, textSize, textPaint);
                x = x + itemWidth;
            }
            itemWidth = x + marginRight;
        }
    }

    /**
     * set value to the view
     * @param colors colors to view
     * @param labels data to hint
     */
    public void setItems(@NonNull List<Integer> colors, @NonNull List<String> labels){
        this.colors.clear();
        this.labels.clear();
        this.colors.addAll(colors);
        this.labels.addAll(labels);
        // itemCount covers the longer list, and onDraw checks each index against both lists.
        this.itemCount = Math.max(this.colors.size(), this.labels.size());

        int textWidth = 0;
        for(String item : labels){
            textWidth = (int) (textWidth + textPaint.measureText(item));
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        // With the same sizes and labels of 60, 80 and 40 px: 180 + 16 * 3 + 3 * (6 + 28) = 330.
        contentWidth = (int) (textWidth + ((marginLeft + marginRight) * itemCount + colors.size() * (iconTextGap + 2 * circleRadius)));
        // Height is the taller of circle and text line, plus 5 px.
        contentHeight = colors.size() > 0 ? (int) (Math.max(2 * circleRadius, textHeight)) : (int) textHeight;
        contentHeight += 5;

        requestLayout();
    }

    public void setCircleRadius(float circleRadius) {
        // These setters store the value without requesting layout or a redraw; radius and margins
        // enter the size at the next setItems.
        this.circleRadius = circleRadius;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(textColor);
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setDataSource(List<RiskRemind.TagObjectBean.RemindsettingsBean.LeveldesBean> list) {
        List<Integer> colorList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();
        for (RiskRemind.TagObjectBean.RemindsettingsBean.LeveldesBean level : list) {
            // Each color string is prefixed with "#" for Color.parseColor, which throws
            // IllegalArgumentException on an unknown format.
            colorList.add(Color.parseColor("#" + level.getColor()));
            labelList.add(level.getDes());
        }
        setItems(colorList, labelList);
    }

    /**
     * Returns the internal list itself, so changes to it can show in the next draw.
     */
    public List<Integer> getColorList() {
        return colors;
    }
}
