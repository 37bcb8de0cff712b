package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.bean.CustomProductParam;

import java.util.ArrayList;

/**
 * Fills the view with adjacent full-height color bands, one per entry in colors. Band i ends at
 * splitPositions[i]; bands past the end of that list run to the view's width.
 */
public class ColorRect extends View {
    private Paint paint;
    private float beginX;
    private float endX;
    private float prevEndX;

    private volatile ArrayList<String> colors=new ArrayList<>();

    volatile ArrayList<Integer> splitPositions=new ArrayList<>();

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ColorRect(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #ColorRect(Context, AttributeSet, int)
     */
    public ColorRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme).
     */
    public ColorRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setStrokeWidth(10);
        // 设置空心和满心（FILL: full, STROKE: empty）
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<String> colors=this.colors;
        ArrayList<Integer> splitPositions=this.splitPositions;
        for(int i=0;i<colors.size();i++) {

            // Each band after the first starts half a pixel after the previous end. Splits [100,
            // 250] with three colors give 0–100, 100.5–250 and 250.5–width.
            if(i==0) {
                beginX=0;
            }else {
                beginX=prevEndX+0.5f;
            }

            if(i < splitPositions.size()) {
                endX=splitPositions.get(i);
            }else {
                endX=getWidth();
            }
            prevEndX=endX;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every getColor value must be a valid color string.
            paint.setColor(Color.parseColor(colors.get(i)));
            System.out.println("colorRect -- beginX = "+beginX+" , endX = "+endX+" , p.color = "+paint.getColor()+" , --" + colors.get(i));
            canvas.drawRect(beginX,0,endX,getHeight(),paint);
        }
    }


    /**
     * Colors are copied out of datas, but splitPositions is kept as the same list, so later
     * changes to it show up on the next draw. postInvalidate allows calling from a non-UI thread.
     */
    public void setSegmentData(ArrayList<Integer> splitPositions, ArrayList<CustomProductParam> datas) {
        ArrayList<String> newColors=new ArrayList<>();
        for(int i=0;i<datas.size();i++) {
            newColors.add(datas.get(i).getColor());
        }
        this.splitPositions=splitPositions;
        this.colors=newColors;
        postInvalidate();
    }
}
