/*
 * Draws a grade marker in a square view: a filled circle at the centre, a vertical line in the
 * same colour from top to bottom, and an optional text label. Colour, text size, text colour and
 * label come from layout attributes and can be changed through the setters, each of which triggers
 * a redraw.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.R;

public class GradeView extends View {

    private int backgroundColor;
    private float textSize;
    private int textColor;
    private String text;
    private Paint fillPaint;
    private Paint textPaint;
    private Context context;

    public GradeView(Context context) {
        this(context, null, 0);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The view is squared to its smaller measured side.
        width = Math.min(width, height);
        height = width;

        setMeasuredDimension(width, height);
    }

    private void initAttributes(AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GradeView);

        if (typedArray != null) {
            // Attributes are read by position: 0 label, 1 text colour, 2 text size, 3 background
            // colour. Text size defaults to 0 when absent.
            backgroundColor = typedArray.getColor(3, Color.GRAY);
            textSize = typedArray.getDimension(2, 0);
            textColor = typedArray.getColor(1, Color.WHITE);
            text = typedArray.getString(0);
            typedArray.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(5);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setColor(backgroundColor);
        // The radius is textSize plus 5 px, so the circle scales with the label rather than with
        // the view. With the default size of 0 it is a 5 px dot.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, textSize + 5,
                fillPaint);
        // The line reuses fillPaint, so it has stroke width 5 and the background colour.
        canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(),
                fillPaint);

        textPaint.setColor(textColor);
        // The label attribute may be absent, leaving text null, in which case only the circle and
        // line are drawn.
        if (text != null) {
            // The text is shifted left by half the text size and down by a quarter, without
            // measuring the string.
            canvas.drawText(text, getWidth() / 2 - textSize / 2, getHeight() / 2
                    + textSize / 4, textPaint);
        }
    }

    public void setGradeTextSize(float textIdx) {
        this.textSize = textIdx;
        // Both are updated because onDraw reads the field for the radius and text offsets but
        // draws with the paint's size.
        textPaint.setTextSize(textIdx);
        invalidate();
    }

    public void setGradeText(String textIdx) {
        this.text = textIdx;
        invalidate();
    }

    public void setGradeTextColor(int textColorIdx) {
        this.textColor = textColorIdx;
        invalidate();
    }

    public void setGradeBackgroundColor(int bgColorIdx) {
        this.backgroundColor = bgColorIdx;
        invalidate();
    }
}
