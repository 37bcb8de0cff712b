/*
 * Draws a circular grade badge: a filled disc with a text label, a horizontal line from each side
 * edge to the disc, and a progress arc with a dot marking its current end. The arc starts at the
 * bottom and grows toward a target angle. The grade value picks both the colour and the target
 * angle from three bands: 4 and below, 5 to 6, and 7 and above. computeScroll advances the angle
 * in 10 degree steps and requests redraws until it reaches the target, after which a highlighted
 * view is scaled to 1.3. The view measures itself square.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.AppUtils;

public class GradeProgressView extends View {

    private int circleColor;
    private float textSize;
    private int textColor;
    private int progressColor;
    private int progressSize;
    private String text;
    private Paint circlePaint;
    private Paint textPaint;
    private Paint arcPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private Context context;
    private int maxSize;
    private int currentAngle;
    private boolean highlight;

    public GradeProgressView(Context context) {
        this(context, null, 0);
    }

    public GradeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
                R.styleable.GradeProgressView);
        if (typedArray != null) {
            circleColor = Color.parseColor("#B2096C66");
            // Attributes are read by position: 0 label, 1 text size, 2 grade, 3 max, 5 highlight
            // flag. The circle and text colours are fixed rather than read.
            textSize = typedArray.getDimension(1,
                    AppUtils.dpToPx(getContext(), 13f));

            textColor = Color.WHITE;
            text = typedArray.getString(0);

            progressSize = typedArray.getInt(2, 0);
            maxSize = typedArray.getInt(3, AppUtils.dpToPx(getContext(), 3.3f));

            highlight = typedArray.getBoolean(5, false);
            typedArray.recycle();
        }

        textPaint = new Paint();

        textPaint.setStrokeWidth(5);
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStrokeWidth(5);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(AppUtils.dpToPx(this.context, 6.6f));
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);

        currentAngle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius is half the shorter side minus two fixed margins and both horizontal paddings.
        // For example, half-size 100 px with margins converting to 5 and 13 px and no padding
        // gives 82 px.
        float radius = Math.min(getWidth() / 2, getHeight() / 2)
                - AppUtils.dpToPx(this.context, 5.3f)
                - AppUtils.dpToPx(this.context, 13.3f) - getPaddingRight()
                - getPaddingLeft();
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        circlePaint.setColor(circleColor);
        // The disc is drawn one pixel inside the radius that the side lines stop at.
        canvas.drawCircle(centerX, centerY, radius - 1, circlePaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // The text is shifted left by half the text size and down by a third of it, an approximate
        // centring that does not measure the string.
        canvas.drawText(text, centerX - textSize / 2, centerY + textSize / 3,
                textPaint);

        // 画直线
        linePaint.setColor(getProgressColor());
        // getProgressColor, called just above, also stores progressColor, which the arc and dot
        // below read. Drawing those first would use the previous value, 0 on the first draw.
        canvas.drawLine(0, getHeight() / 2, (getWidth() / 2 - radius), getHeight() / 2, linePaint);
        canvas.drawLine((getWidth() / 2 + radius), getHeight() / 2, getWidth(),
                getHeight() / 2, linePaint);

        // 计算圆弧的外接矩形
        int padding = AppUtils.dpToPx(this.context, 8.5f);
        // The arc's bounds are inset from every edge by the 13.3 dp margin plus 8.5 dp plus that
        // side's padding.
        RectF oval = new RectF(AppUtils.dpToPx(this.context, 13.3f) + padding
                + getPaddingLeft(), AppUtils.dpToPx(this.context, 13.3f)
                + padding + getPaddingTop(), getWidth() - padding
                - AppUtils.dpToPx(this.context, 13.3f) - getPaddingRight(),
                getHeight() - padding - AppUtils.dpToPx(this.context, 13.3f)
                        - getPaddingBottom());

        // 画圆弧
        arcPaint.setColor(progressColor);

        // Sweeps currentAngle degrees clockwise from 90, which is the bottom of the oval.
        canvas.drawArc(oval, 90, currentAngle, false, arcPaint);


        // 画圆弧上圆点的位置
        float x = centerX
                - (float) Math
                .sin(currentAngle * Math.PI / 180) * (radius - AppUtils
                        .dpToPx(this.context, 2.6f));
        float y = centerY
                + (float) Math
                .cos(currentAngle * Math.PI / 180) * (radius - AppUtils
                        .dpToPx(this.context, 2.6f));

        Log.e("R", " x = " + x + " , y = " + y + " , angle = "
                + (currentAngle - 90) + " , rx = " + centerX + " , ry = "
                + centerY + " , r-15 = " + (radius - 8));

        // 画圆弧上的圆点
        dotPaint.setColor(progressColor);
        dotPaint.setColor(progressColor);
        // A larger dot in the progress colour is drawn first, then a smaller white one over it.
        // Both are shifted down by the bottom padding.
        canvas.drawCircle(x, getPaddingBottom() + y,
                AppUtils.dpToPx(this.context, 5.3f), dotPaint);

        dotPaint.setColor(0xffffffff);
        canvas.drawCircle(x, y + getPaddingBottom(), AppUtils.dpToPx(
                this.context, 2.7f), dotPaint);
    }

    private int getProgressColor() {
        // Because progressSize is an int, every value falls into exactly one band.
        if (progressSize <= 4)
            progressColor = Color.parseColor("#F33651");
        else if (progressSize >= 5 && progressSize <= 6)
            progressColor = Color.parseColor("#F5DB2C");
        else if (progressSize >= 7)
            progressColor = Color.parseColor("#49F241");

        return progressColor;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Each pass adds 10 degrees, capped at the target, and postInvalidate schedules another
        // draw, which calls this again. A target of 72 goes 10, 20, …, 70, then 72, over eight
        // passes.
        if (currentAngle < (int) getFinalAngle()) {

            // 每次增加 10 度，直到最终角度
            if (currentAngle + 10 < (int) getFinalAngle())
                currentAngle = currentAngle + 10;
            else
                currentAngle = (int) getFinalAngle();

            postInvalidate();

        }else{
            // After the sweep ends, every later call sets 1.3 again on a highlighted view, which
            // overrides a smaller scale set through setScale.
            if (highlight){
                setScaleX(1.3f);
                setScaleY(1.3f);
            }
        }
    }

    public void setScale(float scale) {
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Both sides take the smaller measured side, so the badge stays a square.
        width = Math.min(width, height);
        height = width;

        setMeasuredDimension(width, height);
    }

    public void setGradeProgressViewText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置圆形进度条的进度
     */
    public void setGradeProgressViewSize(int finalAngle) {
        // The argument is stored as the grade value, and getFinalAngle maps it to 72, 180 or 360
        // degrees. Zeroing currentAngle replays the sweep from the bottom.
        this.progressSize = finalAngle;
        this.currentAngle = 0;
        invalidate();
    }

    private double getFinalAngle() {
        double finalAngle = 360f;
        Log.e("angle22", "progressSize = " + progressSize);
        Log.e("angle22", "FinalAngle = " + ((double) Double.parseDouble(""
                + progressSize) / (double) Double.parseDouble("" + maxSize)
                * 360));

        // The same bands as getProgressColor, so the arc colour and its length always agree.
        if (progressSize <= 4)
            finalAngle = 72;
        else if (progressSize >= 5 && progressSize <= 6)
            finalAngle = 180;
        else if (progressSize >= 7)
            finalAngle = 360;

        return finalAngle;

    }

}
