/*
 * Draws two draggable thumbs on a determinate progress bar. The left thumb tracks progress and the
 * right one tracks secondaryProgress, and both use the same thumb drawable. onDraw converts each
 * value to an x position through progressToX and stores it in firstThumbX and secondThumbX, so
 * touches are tested against where the thumbs were last drawn. A down event picks a thumb through
 * hitTestThumb, which records it in activeThumb. Move events turn the total finger offset into a
 * new value for that thumb and hand it to updateThumbProgress, which applies it and notifies the
 * listener.
 */
package com.hc.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.hc.library.R;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.EditTextUtils;

/**
 * 双进度条
 * TODO 支持RTL
 */
public class DoubleSeekBar extends ProgressBar {
    private static final String TAG = DoubleSeekBar.class.getSimpleName();

    /**
     * 左边滑块
     */
    public static final int FIRST_THUMB = 0x01;
    /**
     * 右边滑块
     */
    public final int SECOND_THUMB = 0x02;

    /**
     * Thumb edge length in pixels, converted from 20dp. It sets the square drawable bounds and the
     * hit box, and it is subtracted from the width to get the track length.
     */
    private int thumbSize = DensityUtils.dpToPx(getContext(), 20);

    /**
     * One drawable serves both thumbs, and onDraw swaps in each thumb's state array just before
     * drawing it. It stays null when the style gives no thumb, and then no thumbs are drawn.
     */
    private Drawable thumb;

    /**
     * 第一个滑块的x坐标
     */
    private float firstThumbX;
    /**
     * 第二个滑块的x坐标，即secondaryProgress所代表的滑块x坐标
     */
    private float secondThumbX;

    /**
     * 当前正在被拖拽的滑块，值为{@link #FIRST_THUMB}或{@link #SECOND_THUMB}
     */
    private int activeThumb = 0;

    /**
     * Finger x of the previous event in the current drag; each MOVE adds the step since then to
     * dragOffset and then moves this value forward.
     */
    private float touchStartX;

    /**
     * 自从按下滑块以来，滑块改变的x偏移量
     */
    private float dragOffset;

    /**
     * 手指按下滑块时的progress
     */
    private int startProgress;
    /**
     * 手指按下滑块时的secondaryProgress
     */
    private int startSecondaryProgress;

    /**
     * Drawable state sets for the two thumbs. A thumb's set becomes pressed while it is held and
     * null on release, and only the thumb named by activeThumb is changed.
     */
    private int[] firstThumbState;
    private int[] secondThumbState;

    private OnProgressChangeListener progressChangeListener;

    public DoubleSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * Shared by both attribute-taking constructors. It calls the superclass setIndeterminate
     * directly because this class overrides it as a no-op. The thumb is read from android:thumb,
     * with doubleSeekBarStyle as the default style attribute.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        super.setIndeterminate(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleSeekBar, R.attr.doubleSeekBarStyle, 0);
        {
            thumb = a.getDrawable(R.styleable.DoubleSeekBar_android_thumb);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the normal default-size rule, and height is resolved against
        // getSuggestedMinimumHeight, which leaves room for a thumb.
        int dw = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int dh = EditTextUtils.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(dw, dh);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int suggestHeight = super.getSuggestedMinimumHeight();
        // Vertical padding plus one thumb, so a thumb drawn at the top padding fits inside the
        // view.
        int minimumHeight = getPaddingTop() + getPaddingBottom() + thumbSize;
        return Math.max(suggestHeight, minimumHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (thumb == null) return;

        // Both thumbs share these origin-based bounds. Each block below moves the canvas to that
        // thumb's x and the top padding. Restoring to the saved count stops the first translation
        // from shifting the second thumb.
        thumb.setBounds(0, 0, thumbSize, thumbSize);
        {
            int layer = canvas.save();
            {
                // Recomputed on every draw, so hit testing always uses the position from the
                // latest frame.
                firstThumbX = progressToX(getProgress());
                canvas.translate(firstThumbX, getPaddingTop());
                thumb.setState(firstThumbState);
                thumb.draw(canvas);
            }
            canvas.restoreToCount(layer);
        }
        {
            int layer = canvas.save();
            {
                secondThumbX = progressToX(getSecondaryProgress());
                canvas.translate(secondThumbX, getPaddingTop());
                thumb.setState(secondThumbState);
                thumb.draw(canvas);
            }
            canvas.restoreToCount(layer);
        }
    }

    @SuppressWarnings("all")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // hitTestThumb also stores the hit thumb in activeThumb, which the setThumbState
                // call below depends on.
                int whichThumb = hitTestThumb(event);
                if (whichThumb != 0) {
                    dragOffset = 0;
                    touchStartX = x;
                    startProgress = getProgress();
                    startSecondaryProgress = getSecondaryProgress();
                    setThumbState(new int[]{android.R.attr.state_pressed});
                } else {
                    // Returning false on a down that misses both thumbs lets the touch go to other
                    // views, and this view then gets no further events of that gesture.
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The state is cleared before activeThumb is reset, because setThumbState chooses
                // which thumb to update from activeThumb.
                setThumbState(null);
                activeThumb = 0;
                dragOffset = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeThumb != 0) {
                    // dragOffset adds up the steps, so it equals the total movement since the down
                    // event, and the new value is always computed from the value saved at that
                    // down.
                    dragOffset += x - touchStartX;
                    touchStartX = x;

                    // Holds the track length in pixels, which is the width minus one thumb.
                    // Example: a 200 px track with max 100 gives 2 px per unit, so a 30 px drag
                    // changes the value by 15; the int cast truncates toward zero, so a 3 px drag
                    // gives 1.
                    float progressPerPixel = getWidth() - thumbSize;
                    float progressChange = dragOffset / (progressPerPixel / getMax());
                    if (activeThumb == FIRST_THUMB) {
                        int newProgress = startProgress + (int) progressChange;
                        updateThumbProgress(activeThumb, newProgress);
                    } else if (activeThumb ==SECOND_THUMB) {
                        int newSecondaryProgress = startSecondaryProgress + (int) progressChange;
                        updateThumbProgress(activeThumb, newSecondaryProgress);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener l) {
        progressChangeListener = l;
    }

    /**
     * The indeterminate setters are overridden to do nothing, so the bar stays in the determinate
     * mode set by initAttributes.
     */
    @Deprecated
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
    }

    @Deprecated
    @Override
    public void setIndeterminateDrawable(Drawable d) {
    }

    @Deprecated
    @Override
    public void setIndeterminateDrawableTiled(Drawable d) {
    }

    @Deprecated
    @Override
    public void setIndeterminateTintList(ColorStateList tint) {
    }

    @Deprecated
    @Override
    public void setIndeterminateTintMode(PorterDuff.Mode tintMode) {
    }

    /**
     * 根据progress算出滑块x坐标
     */
    private float progressToX(int progress) {
        // Maps progress linearly onto the width minus one thumb, then adds the left padding to
        // give the thumb's left edge. Example: width 220, thumb 20, padding 0, max 100 and
        // progress 50 give 0.5 * 200 = 100. A negative ratio is raised to 0.
        int max = getMax();
        float positionRatio = (float) progress / (float) max;
        positionRatio = positionRatio < 0 ? 0 : positionRatio;
        positionRatio = positionRatio > max ? max : positionRatio;
        float newX = (getWidth() - thumbSize) * positionRatio + getPaddingLeft();
        return newX;
    }

    /**
     * 判断手指是否摸到滑块上
     *
     * @return 是否摸到滑块，以及摸到了哪个滑块
     */
    private int hitTestThumb(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // The hit box is the thumb square at its last drawn x and the top padding. The bounds are
        // strict, so a touch exactly on an edge misses. The first thumb is tested first, so it
        // wins where the two squares overlap.
        int top = getPaddingTop();
        if (y > top && y < top + thumbSize) {
            if (x > firstThumbX && x < firstThumbX + thumbSize) {
                activeThumb = FIRST_THUMB;
                return FIRST_THUMB;
            } else if (x > secondThumbX && x < secondThumbX + thumbSize) {
                activeThumb = SECOND_THUMB;
                return SECOND_THUMB;
            }
        }

        // A miss clears activeThumb, so MOVE events are ignored until the next hit.
        activeThumb = 0;
        return 0;
    }

    private void setThumbState(int[] state) {
        // -1 means no thumb is active, so no state changes and nothing is invalidated.
        int left = -1;
        switch (activeThumb) {
            case FIRST_THUMB:
                firstThumbState = state;
                left = Math.round(firstThumbX);
                break;
            case SECOND_THUMB:
                secondThumbState = state;
                left = Math.round(secondThumbX);
                break;
        }

        //更新状态后，刷新Drawable
        if (left != -1) {
            int top = getPaddingTop();
            // Redraws only that thumb's square, using its last drawn x rounded to a whole pixel.
            invalidate(left, top, left + thumbSize, top + thumbSize);
        }
    }

    private void updateThumbProgress(int thumb, int newProgress) {
        // Progress is applied whether or not a listener is set. The callback fires only when the
        // value actually changes, so repeated MOVE events with the same result stay silent.
        switch (thumb) {
            case FIRST_THUMB:
                if (newProgress != getProgress()) {
                    setProgress(newProgress);
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChanged(this, thumb, newProgress);
                    }
                }
                break;
            case SECOND_THUMB:
                if (newProgress != getSecondaryProgress()) {
                    setSecondaryProgress(newProgress);
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChanged(this, thumb, newProgress);
                    }
                }
                break;
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(View v, int activeThumb, int progress);
    }
}
