/*
 * Makes a row swipe sideways to reveal a delete view with id tv_delete and settle either fully
 * open or fully closed. onMeasure finds that view once, and onLayout records its width as the
 * scroll distance. On release the row snaps open or shut depending on whether half the width was
 * passed, and the listener hears about touches and openings.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.hc.flzx_v02.R;

public class SlidingView extends HorizontalScrollView {
    private TextView deleteView;
    private int scrollWidth;
    private Boolean menuOpen = false;
    private SlidingButtonListener listener;
    private Boolean viewFound = false;
    public SlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off over-scroll, so the row cannot be dragged past its ends.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public SlidingView(Context context) {
        this(context, null);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!viewFound){
            deleteView = ((TextView)findViewById(R.id.tv_delete));
            viewFound = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On a layout change the row returns to closed and takes the delete view's width as the
        // full open distance.
        if(changed){
            this.scrollTo(0,0);
            scrollWidth = deleteView.getWidth();
            Log.i("asd","mScrollWidth:"+scrollWidth);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            // Release or cancel always snaps the row and consumes the event instead of letting the
            // scroller fling it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleScroll();
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches are reported to the listener, so one must be set before any touch; the
                // case then falls through to the default scroll handling.
                this.listener.onSlidingTouch(this);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offsets the delete view by the scroll minus its width: with width 200 it is -200 when
        // closed and 0 when fully open.
        deleteView.setTranslationX(l-scrollWidth);
    }

    public void settleScroll(){
        // Snaps open once half the width is revealed, e.g. with width 200 a scroll of 100 opens it
        // and 99 closes it.
        if(getScrollX() >= scrollWidth/2){
            this.smoothScrollTo(scrollWidth,0);
            menuOpen = true;
            this.listener.onSlidingOpen(this);
        }else{
            this.smoothScrollTo(0,0);
            menuOpen = false;
        }
    }

    public void openMenu(){
        if(!menuOpen) {
            this.smoothScrollTo(scrollWidth, 0);
            menuOpen = true;
            this.listener.onSlidingOpen(this);
        }
    }

    public void closeMenu(){
        if(menuOpen){
            this.smoothScrollTo(0,0);
            menuOpen = false;
        }
    }

    public interface SlidingButtonListener{
        void onSlidingOpen(View view);
        void onSlidingTouch(SlidingView view);
    }

    public void setSlidingButtonListener(SlidingButtonListener listener){
        this.listener = listener;
    }
}
