/*
 * Wraps an activity's content view and lets a ViewDragHelper drag it to the right from the left
 * edge. On release the content settles either at the full width or back at 0. computeScroll moves
 * that settling on frame by frame, and once the content's left edge reaches the width the activity
 * is finished without a transition animation. While locked, or before attachToActivity has set a
 * content view, touches get the normal FrameLayout handling.
 */
package com.hc.library.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑返回布局：包住页面的根视图，从左边缘向右拖动内容，松手时超过宽度的三分之一
 * （或向右快速滑动）则滑出并关闭页面，否则回弹。
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * 关闭页面的滑动比例
     */
    private static final float FINISH_RATIO = 1f / 3;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean locked;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * 把页面DecorView下的根视图移入本布局，本布局放回原位置
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The activity is recorded before this check; if the layout is already in a hierarchy
        // nothing moves again, so a second call is harmless.
        if (getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        contentView = child;
        // Index 0 puts this layout where the removed child was, below any decor children added
        // later.
        decor.addView(this, 0);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            // The helper decides whether a touch starting at the left edge becomes a drag taken
            // from the children.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指操作时ViewDragHelper可能找不到指针
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Every event is consumed while unlocked, so the drag helper sees the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the wrapped content can be captured, and only when the touch began at the left
            // edge.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: with a width of 900, a drag to -20 is held at 0 and a drag to 950 is held
            // at 900, so the content never moves left of its place.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any fling to the right finishes; otherwise the content must be past a third of the
            // width, e.g. more than 300 px on a 900 px layout.
            boolean finish = xvel > 0 || releasedChild.getLeft() > getWidth() * FINISH_RATIO;
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The isFinishing check stops further position callbacks at the end from calling
            // finish again.
            if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
