/*
 * Shows a horizontal row of circular color swatches that can be scrolled, flung and tapped to pick
 * one. onMeasure sizes each swatch from the view height and sets the measured width to the full
 * content width, and scrolling moves scrollX across that content. Gesture callbacks drive the
 * scroll: an OverScroller handles flings and spring-back, computeScroll steps it each frame, and
 * getMaxX gives the range. A tap inside a swatch sets selectedIndex and reports the index and
 * color to the listener. onDraw marks the selected swatch with an overlay bitmap decoded at swatch
 * size, which is recycled on detach and decoded again on attach.
 */
package com.hc.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.hc.library.R;
import com.hc.library.util.BitmapUtils;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.DisplayUtils;
import com.hc.library.util.EditTextUtils;
import com.hc.library.util.IntArrayUtils;
import com.hc.library.util.ListUtils;
import com.hc.library.util.ScrollMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 水平拖拽颜色选择器
 */
public class HSColorPicker extends View {

    private static final String TAG = HSColorPicker.class.getSimpleName();

    /**
     * 色块间隔
     */
    private int itemSpace = DensityUtils.dpToPx(getContext(), 6);
    /**
     * 色块视图范围矩形
     */
    private RectF itemRect = new RectF();
    /**
     * 惯性滑动时水平方向可越界的距离
     */
    private int defaultItemSize = DensityUtils.dpToPx(getContext(), 20);
    /**
     * 色块大小
     */
    private volatile int itemSize;
    /**
     * 选中的色块的index
     */
    private int selectedIndex = 0;
    /**
     * 选中后绘制在色块上层的Bitmap，通常是带有透明部分的图片，用于看清颜色。
     */
    private Bitmap selectedBitmap;
    private @DrawableRes int selectedBitmapRes;

    private Rect bitmapSrcRect;
    private Rect bitmapDstRect;

    private int contentWidth;

    /**
     * 颜色
     */
    private List<Integer> colors;
    private Paint paint = new Paint();

    private OverScroller scroller;
    private OnPickerListener pickerListener;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Stops a running fling or spring-back so a new touch takes over the scroll at once.
        // Returning true lets the detector deliver the rest of the gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();

            // Adding the scroll offset turns the touch x into content coordinates, matching how
            // onDraw places the swatches.
            float x = e.getX() + getScrollX();
            float y = e.getY();

            if (x > left && x < contentWidth - right &&
                    y > top && y < getHeight() - bottom) {

                int step = itemSize + itemSpace;
                // Each step is a swatch followed by a gap, and a tap counts only if more than
                // itemSpace remains to the end of its step. Example: with itemSize 40 and
                // itemSpace 6 the step is 46. An offset of 100 gives index 2 and 138 - 100 = 38, a
                // hit. An offset of 88 gives index 1 and 92 - 88 = 4, which lands in the gap.
                int index = (int) ((x - left) / step);

                //防止选中在颜色间隙（颜色间隔范围不应该有点击事件）
                if ((index + 1) * step - (x - left) > itemSpace
                        && index >= 0 && index < getColorCount()) {
                    selectedIndex = index;
                    invalidate();

                    if (pickerListener != null) {
                        pickerListener.onColorSelected(HSColorPicker.this, index, ListUtils.get(colors, index));
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int currentX = getScrollX();
            // computeOverScroll gets the current offset, the finger step, the range 0 to getMaxX
            // and an overscroll allowance, and its result is applied with scrollBy as a relative
            // step.
            int newX = ScrollMath.computeOverScroll(currentX, (int) distanceX,
                    0, getMaxX(), DisplayUtils.getOverScrollRange(getContext()));
            scrollBy(newX, 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int finalY = getScrollY();
            // Velocity is negated because scrollX grows as the finger moves left. The vertical min
            // and max both equal the current scrollY, so the fling stays horizontal, and
            // defaultItemSize is the allowed horizontal overshoot.
            scroller.fling(getScrollX(), finalY,
                    (int) -velocityX, 0,
                    0, getMaxX(),
                    finalY, finalY,
                    defaultItemSize, 0);

            // Starts the frame loop in which computeScroll moves the fling forward.
            invalidate();
            return true;
        }
    };

    public HSColorPicker(Context context) {
        this(context, null);
    }

    public HSColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);//充满
        paint.setAntiAlias(true);//设置画笔的锯齿效果

        // Style values override the field defaults. itemSpace keeps its 6dp default when the
        // attribute is absent, and selectedBitmapRes stays 0, which means no overlay.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HSColorPicker, R.attr.hsColorPickerStyle, 0);
        {
            itemSpace = a.getDimensionPixelSize(R.styleable.HSColorPicker_itemSpace, itemSpace);
            selectedBitmapRes = a.getResourceId(R.styleable.HSColorPicker_selectedBitmap, selectedBitmapRes);
        }
        a.recycle();

        scroller = new OverScroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @SuppressWarnings("all")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through. On a release or cancel left past
        // either end, the scroll springs back into 0 to getMaxX with y held.
        if (!gestureDetector.onTouchEvent(event)) {//没处理就继续处理
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isOutOfBounds()) {
                        scroller.springBack(getScrollX(), getScrollY(), 0, getMaxX(), getScrollY(), getScrollY());
                        invalidate();
                    }
                    break;
            }
        }

        // Always true, so this view keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dh = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Swatches are square, with an edge equal to the inner height.
        int newItemSize = dh - getPaddingTop() - getPaddingBottom();

        // The last swatch has no gap after it. Example: 5 colors, itemSize 40, itemSpace 6 and no
        // padding give 5 * 46 - 6 = 224. This width is used whatever the width spec says.
        contentWidth = getColorCount() * (newItemSize + itemSpace) - itemSpace
                + getPaddingLeft() + getPaddingRight();

        // The overlay is decoded at swatch size, so it is rebuilt only when the size changes.
        if (itemSize != newItemSize) {
            itemSize = newItemSize;
            updateSelectedBitmap();
        }

        setMeasuredDimension(contentWidth, dh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < getColorCount(); i++) {
            int color = colors.get(i);

            itemRect.left = getPaddingLeft() + (itemSize + itemSpace) * i;
            itemRect.top = getPaddingTop();
            itemRect.right = itemRect.left + itemSize;
            itemRect.bottom = itemRect.top + itemSize;

            paint.setColor(color);
            canvas.drawOval(itemRect, paint);

            if (selectedIndex == i && selectedBitmap != null) {
                // Both rects are created on first use and reused on later draws.
                if (bitmapSrcRect == null) {
                    bitmapSrcRect = new Rect();
                    bitmapDstRect = new Rect();
                }

                bitmapSrcRect.left = bitmapSrcRect.top = 0;
                bitmapSrcRect.right = selectedBitmap.getWidth();
                bitmapSrcRect.bottom = selectedBitmap.getHeight();

                // roundOut expands the float swatch rect outward to whole pixels, so the overlay
                // covers the swatch.
                itemRect.roundOut(bitmapDstRect);
                canvas.drawBitmap(selectedBitmap, bitmapSrcRect, bitmapDstRect, paint);
            }
        }
    }

    public void setColors(Collection<Integer> colors) {
        // Copies the collection, so later changes to the caller's collection do not affect the
        // picker. Layout is requested because the width depends on the color count.
        this.colors = new ArrayList<>(colors);
        requestLayout();
    }

    public void setSelectBitmapRes(@DrawableRes int selectBitmapRes) {
        // Only a different resource triggers a decode, and the overlay is decoded at the current
        // itemSize.
        if (selectBitmapRes != this.selectedBitmapRes) {
            this.selectedBitmapRes = selectBitmapRes;
            updateSelectedBitmap();
            invalidate();
        }
    }

    public void setColors(int[] colors) {
        // Layout is requested because the measured width depends on the color count.
        this.colors = Arrays.asList(IntArrayUtils.toIntegerArray(colors));
        requestLayout();
        invalidate();
    }

    public int getColorCount() {
        return ListUtils.size(colors);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Only x follows the scroller; y stays where it is.
            scrollTo(scroller.getCurrX(), getScrollY());
            invalidate();//使得draw可以重复调用
        }
    }

    public void setOnPickerListener(OnPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Scroll limit is the content width beyond the display width, widened by the parent's
     * horizontal padding. Example: content 1500, display width 1080 and parent padding 16 on each
     * side give 1500 - 1080 + 32 = 452.
     */
    private int getMaxX() {
        int max;

        //算出可滑动的最大距离
        max = contentWidth - getDisplaySize().x;

        //算上父ViewGroup的内边距
        ViewGroup parent = EditTextUtils.getParentViewGroup(this);
        if (parent != null) {
            max += parent.getPaddingLeft() + parent.getPaddingRight();
        }

        return max;
    }

    private Point getDisplaySize() {
        return DisplayUtils.getDisplaySize(this);
    }

    private void updateSelectedBitmap() {
        // With resource 0 nothing is decoded and any existing bitmap is kept. Otherwise the
        // previous bitmap is recycled before a new one is decoded at itemSize by itemSize.
        if (selectedBitmapRes != 0) {

            if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                selectedBitmap.recycle();
            }

            selectedBitmap = BitmapUtils.decodeResource(getContext(), selectedBitmapRes, itemSize, itemSize);
        }
    }

    private boolean isOutOfBounds() {
        int x = getScrollX();
        // True when scrollX is below 0 or above getMaxX, that is, after an overscroll.
        return !(x >= 0 && x <= getMaxX());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the overlay recycled by onDetachedFromWindow. itemSize above 0 means a measure
        // has already set the size to decode at.
        if (selectedBitmap == null && itemSize > 0) {
            updateSelectedBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled and set to null, so a later attach decodes it again.
        if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
    }

    public interface OnPickerListener {
        void onColorSelected(View pickerView, int index, int color);
    }
}
