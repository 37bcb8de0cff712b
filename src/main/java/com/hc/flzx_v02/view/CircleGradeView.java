/*
 * Draws a circular grade badge: a caption line above and a filled circle with centered text in the
 * lower two thirds. init reads colors, sizes, texts and the selected flag from layout attributes
 * and creates the paints; each setter changes one value and invalidates, and onDraw reapplies all
 * of them to the paints on every pass. Selecting the view scales it by 1.2 and gives the ring the
 * fill color.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.R;

/**
 * 功能：带上方文字的圆形等级视图
 */
public class CircleGradeView extends View{

    private Context context;

    private Paint fillPaint;//用于创建圆的画笔，内充
    private Paint ringPaint;//用于创建圆的画笔，外环
    private Paint textPaint;//圆中央文字的画笔
    private Paint timePaint;//圆圈上方文字的画笔


    private int backgroundColor;//保存圆的颜色变量
    private float textSize;//文字的大小
    private String text;//圆圈内的文字
    private String timeText;//圆圈外的文字
    private int textColor;//保存圆的文字颜色

    private boolean selected;//判断是否被选中
    private int ringColor;

    public CircleGradeView(Context context) {
        this(context,null);
    }

    public CircleGradeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Values are read by position in the styleable array, so each index depends on the order
        // of the attributes declared for CircleGradeView; defaults are gray fill, 20 px text,
        // white text and not selected.
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.CircleGradeView);
        if (array != null) {
            backgroundColor = array.getColor(4,Color.GRAY);
            textSize = array.getDimension(3,20);
            textColor = array.getColor(2,Color.WHITE);
            text = array.getString(0);
            selected = array.getBoolean(5,false);
            ringColor = selected? backgroundColor : Color.WHITE;
            timeText = array.getString(1);
            array.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);//设置画笔为实心画笔（不设置就默认为实心画笔，如果需要空心画笔则传入参数Paint.Style.STROKE）
        fillPaint.setStrokeWidth(5);
        fillPaint.setAntiAlias(true);//设置抗锯齿

        textPaint = new Paint();
        textPaint.setStrokeWidth(5);
        textPaint.setAntiAlias(true);//设置抗锯齿

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);//设置画笔为实心画笔（不设置就默认为实心画笔，如果需要空心画笔则传入参数Paint.Style.STROKE）
        ringPaint.setStrokeWidth(5);
        ringPaint.setAntiAlias(true);//设置抗锯齿

        timePaint = new Paint();
        timePaint.setStrokeWidth(5);
        timePaint.setAntiAlias(true);//设置抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the smaller measured side.
        int wide = Math.min(getMeasuredWidth(),getMeasuredHeight());
        setMeasuredDimension(wide,wide);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("ondraw","-------------onDraw");
        //画圆圈上方文字
        Rect rect = new Rect();
        timePaint.setColor(textColor);
        timePaint.setTextSize(textSize - 5);
        // timeText comes from getString and is null when the attribute is absent, in which case
        // length() throws here; it must be set before the first draw.
        timePaint.getTextBounds(timeText,0,timeText.length(),rect);
        // Baseline 10 px above the top third, centered by its measured bounds, in a font 5 px
        // smaller than the center text.
        canvas.drawText(timeText,getWidth() / 2 - rect.width() / 2, getHeight() / 3 - 10, timePaint);
        //画圆圈
        int radius = Math.min(getWidth(),getHeight() * 2 / 3) / 2;
        int x = getWidth() / 2;
        int y = getHeight() * 2 / 3;
        ringColor = selected ? backgroundColor : Color.WHITE;
        ringPaint.setColor(ringColor);
        // The outer disc in ringColor with the fill drawn 5 px smaller over it leaves a 5 px ring,
        // white when unselected and blending into the fill when selected.
        canvas.drawCircle(x, y, radius, ringPaint);

        fillPaint.setColor(backgroundColor);//使用画笔画背景
        radius -= 5;
        canvas.drawCircle(x, y, radius, fillPaint);
        //画圆中央文字
        textPaint.setColor(textColor);//文字的颜色
        textPaint.setTextSize(textSize);//设置文字的大小
        // Offsets by half and a quarter of the text size instead of measuring the string.
        canvas.drawText(text, x - textSize/2f, y + textSize/4f, textPaint);
    }

//-----------                set METHOD               ------------------
    public void setCircleGradeViewSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            // Scale is a draw transform, so the layout size stays the same.
            this.setScaleX(1.2f);
            this.setScaleY(1.2f);
        } else {
            this.setScaleX(1.0f);
            this.setScaleY(1.0f);
        }
        invalidate();
    }

    public void setCircleGradeViewTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setCircleGradeViewText(String text) {
        this.text = text;
        invalidate();
    }

    public void setCircleGradeViewTimeText(String timeText) {
        this.timeText = timeText;
        invalidate();
    }

    public void setCircleGradeViewTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setCircleGradeViewBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }
//-----------               get METHOD                ------------------
    public String getText() {
        return text;
    }
}
