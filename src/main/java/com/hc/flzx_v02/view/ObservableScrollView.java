/*
 * A horizontal scroll view that reports scroll changes to a listener and separates scrolls from
 * finger drags from those made through simulateScrollBy. A touch move sets activeScroll,
 * simulateScrollBy clears it, and onScrollChanged reports a user scroll only while the flag is
 * set. A self-reposting runnable tracks whether scroll changes are still arriving.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {
    private boolean scrolling;
    private long scrollCheckInterval = 100;
    private long lastScrollTime = -1;
    /**
     * Reposts itself every 100 ms until more than 100 ms pass without a scroll change, then resets
     * lastScrollTime to -1 so the next change starts a new check.
     */
    private Runnable scrollEndChecker = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollTime > scrollCheckInterval) {
                lastScrollTime = -1;
                scrolling = false;
            } else {
                postDelayed(this, scrollCheckInterval);
            }
        }
    };
    private OnScrollListener scrollListener;
    public boolean activeScroll;

    public boolean getActiveScroll(){
        return activeScroll;
    }

    public void setActiveScroll(boolean active){
        activeScroll=active;
    }

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Width of the first child minus the visible content width, never below 0.
     */
    public int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0,
                    child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        }
        return scrollRange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolling = true;
        // -1 means no checker is pending, so only the first change of a burst posts one.
        if (lastScrollTime == -1) {
            postDelayed(scrollEndChecker, scrollCheckInterval);
        }
        lastScrollTime = System.currentTimeMillis();

        if (getScrollListener() != null&&getActiveScroll()) {
            getScrollListener().onUserScroll();
        }
        // Called for every scroll change, whatever the value of activeScroll.
        if (getScrollListener() != null) {
            getScrollListener().onScrollSettled();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                    // The flag stays true after the gesture ends, until simulateScrollBy clears
                    // it.
                    setActiveScroll(true);
                System.out.println("一个Move = "+ev.getX());
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void simulateScrollBy(int offset) {
        // Cleared first so the scroll below is not reported as a user scroll; the synthetic down
        // and up events are then passed through onTouchEvent and recycled.
        setActiveScroll(false);
        scrollBy(offset, 0);
        MotionEvent down = MotionEvent.obtain(System.currentTimeMillis(),System.currentTimeMillis(),MotionEvent.ACTION_DOWN,getWidth()/2,getHeight()/2,0);
        onTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(System.currentTimeMillis(),System.currentTimeMillis(),MotionEvent.ACTION_UP,getWidth()/2,getHeight()/2,0);
        onTouchEvent(up);
        up.recycle();
    }

    public interface OnScrollListener {
        void onUserScroll();
        void onScrollSettled();
    }
}
