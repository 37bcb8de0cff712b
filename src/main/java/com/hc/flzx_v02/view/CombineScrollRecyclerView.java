/*
 * RecyclerView that keeps a running vertical offset from every onScrolled delta. It forwards those
 * deltas to a ScrollViewListener only while activeScroll is true. A touch move sets that flag and
 * scrollByWithTouch clears it. As a result, a caller can mirror user drags onto another view while
 * scrolls it drives through scrollByWithTouch are not echoed back.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CombineScrollRecyclerView extends RecyclerView {
    /**
     * This is the sum of every dy seen by onScrolled; smoothScrollToCustomY treats it as the
     * current position.
     */
    private int customScrollY = 0;
    private ScrollViewListener scrollViewListener = null;

    public CombineScrollRecyclerView(Context context) {
        this(context, null);
    }

    public CombineScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is updated whether or not the scroll is forwarded.
                customScrollY += dy;
                if (null != scrollViewListener && activeScroll) {
                    scrollViewListener.onScrolled(dx, dy);
                }

                Log.e("ComBineScrollTest", "MyRecyclerView#onScrolled = " + dy);
            }
        });
    }

    public int getCustomScrollY() {
        return customScrollY;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Set true by any ACTION_MOVE in onTouchEvent and false by scrollByWithTouch.
     */
    private boolean activeScroll;

    public void setActiveScroll(boolean activeScroll) {
        this.activeScroll = activeScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            setActiveScroll(true);
        }
        return super.onTouchEvent(e);
    }

    /*
     * do scroll with touch
     */
    public void scrollByWithTouch(int dx, int dy) {
        // Clearing the flag first keeps the onScrolled calls caused by this scrollBy from reaching
        // the listener. The synthetic down/up pair that follows contains no ACTION_MOVE, so the
        // flag stays false.
        setActiveScroll(false);
        scrollBy(dx, dy);
        onTouchEvent(MotionEvent.obtain(
                System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, getWidth() / 2, getHeight() / 2, 0));
        onTouchEvent(MotionEvent.obtain(
                System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_UP, getWidth() / 2, getHeight() / 2, 0));
    }

    public interface ScrollViewListener {
        void onScrolled(int dx, int dy);
    }

    /*
     * do smooth scroll to custom y position
     */
    public final void smoothScrollToCustomY(int x, int y) {
        // The target is relative to the tracked offset. For example, an offset of 300 and y=120
        // give smoothScrollBy(0, -180); a zero difference starts no scroll.
        int dy = y - getCustomScrollY();
        if (0 != dy) {
            smoothScrollBy(0, dy);
        }
    }
}
