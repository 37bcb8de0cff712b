/*
 * A circular gauge that draws a 300-degree background ring, a progress arc proportional to
 * mProgress / mMax, and a dot at the arc's end. It can also draw two centred text lines, the
 * second smaller and below the first. Look values come from styled attributes in the constructor.
 * setProgress clamps to the maximum and calls postInvalidate, so it may be called off the UI
 * thread. The color, size and width setters do not redraw.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hc.flzx_v02.R;
import com.hc.library.util.DensityUtils;

/**
 * 圆形进度条，有自定义属性
 * 文字提示与单位并存时，文字在圆心上方，单位在下面提示
 */
public class RoundProgressBar extends View {
    /**
     * mProgress stays within [0, mMax] when set through setProgress.
     */
    private int mProgress, mCricleColor, mCricleProgressColor, mTextColor, mMax;
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    private boolean mTextVisible;
    private float mRoundWidth;
    private String mText1, mText2;

    private float mTextSize;

    private Paint mPaint = new Paint();

    // 内部边距
    private int insideMargin;

    public void setText1(String mText1) {
        this.mText1 = mText1;
        postInvalidate();
    }

    public void setText2(String mText2) {
        this.mText2 = mText2;
        postInvalidate();
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are read by their index in the styleable array, so the order of the
        // indices below must match its declaration.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        mCricleColor = mTypedArray.getColor(0, Color.RED);
        mCricleProgressColor = mTypedArray.getColor(1, Color.GREEN);
        mTextColor = mTypedArray.getColor(3, Color.GREEN);
        mTextSize = mTypedArray.getDimension(4, 15);
        mRoundWidth = mTypedArray.getDimension(2, 5);
        mMax = mTypedArray.getInteger(5, 100);
        mTextVisible = mTypedArray.getBoolean(6, true);
        // 2dp, used both as the gap between the ring and the view edge and as the radius of the
        // end dot.
        insideMargin = DensityUtils.dpToPx(getContext(), 2);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mCenterX = getWidth() / 2; // 获取圆心的x坐标
        int mCenterY = getWidth() / 2; // 获取圆心的y坐标
        // Keeps the stroke inside the view. Example: width 200, stroke 10, margin 4 gives radius
        // 100 - 5 - 4 = 91.
        int mRadius = (int) (mCenterY - mRoundWidth / 2.0f - insideMargin); // 圆环的半径
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setColor(Color.parseColor("#221f1f1f"));
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint); // 画出背景圆

        /**
         * 画最外层的大圆环
         */
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mCricleColor); // 设置圆环的颜色
        RectF oval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mRadius
                + mCenterY); // 用于定义的圆弧的形状和大小的界限
        // Android angles start at 3 o'clock and run clockwise. Starting at 120 and sweeping 300
        // ends at 60, leaving a 60-degree gap centred at the bottom.
        canvas.drawArc(oval, 120, 300, false, mPaint);

        /**
         * 画提示文字，在圆中间显示
         */
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);//设置抗锯齿
        textPaint.setStyle(Paint.Style.FILL);//设置里面文字的属性
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(mTextSize);//设置文字的大小
        Rect bounds = new Rect();


        // The first line's baseline sits mTextSize/8 above the centre; the second is drawn at two
        // thirds size below it.
        if (mTextVisible && mText1 != null) {
            textPaint.getTextBounds(mText1, 0, mText1.length(), bounds);
            //测量字符串的宽度
            canvas.drawText(mText1, mCenterX - bounds.width() / 2, mCenterY - mTextSize / 8, textPaint);
        }

        if (mTextVisible && mText2 != null) {
            textPaint.setTextSize(mTextSize * 2 / 3);
            textPaint.getTextBounds(mText2, 0, mText2.length(), bounds);
            //测量字符串的宽度
            canvas.drawText(mText2, mCenterX - bounds.width() / 2, mCenterY + 9 * mTextSize / 8, textPaint);
        }


        /**
         * 画圆弧 ，画圆环的进度
         */

        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mCricleProgressColor); // 设置进度的颜色

        mPaint.setStyle(Paint.Style.STROKE);
        // Integer math with the maximum guarded against zero. Example: progress 40 of max 100
        // gives a 120-degree sweep.
        int sweep = mMax > 0 ? 300 * mProgress / mMax : 0;
        canvas.drawArc(oval, 120, sweep, false, mPaint); // 根据进度画圆弧


        /**
         * 创建圆弧路径
         */
        Path path = new Path();
        //使用path对象画出圆弧
        path.addArc(oval, 120, sweep);
        //创建path的测量对象
        PathMeasure measure = new PathMeasure(path, false);
        //定义一个矩阵对象
        Matrix matrix = new Matrix(); //保存一点的位置信息
        //获取路径终点的位置矩阵
        boolean hasEnd = measure.getMatrix(measure.getLength(), matrix, PathMeasure.POSITION_MATRIX_FLAG);

        float[] mCoords = new float[9]; //获取该矩阵中的所有值
        matrix.getValues(mCoords);

        /**
         * 画小圆点
         */
        mPaint.setStyle(Paint.Style.FILL);//设置实心
        // The dot uses the progress color with a fill style and is drawn only when getMatrix
        // reports success.
        if (hasEnd) {
            canvas.drawCircle(mCoords[2], mCoords[5], insideMargin, mPaint);
        }
    }

    public synchronized int getMax() {
        return mMax;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is allowed and yields an empty progress arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above the maximum are clamped. Lowering the maximum later does not re-clamp a
        // stored progress.
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return mCricleColor;
    }

    public void setCricleColor(int cricleColor) {
        // Takes effect on the next draw, since no invalidate is posted here.
        mCricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return mCricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        mCricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        // Also sets the second line's size, drawn at two thirds of this value.
        mTextSize = textSize;
    }

    public float getRoundWidth() {
        return mRoundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
    }

}
