/*
 * ScrollView that intercepts a drag only when the move between two successive events is mostly
 * vertical, leaving flatter moves to its children. It also reports each scroll offset of zero or
 * more to a ScrollYChangeListener.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ScrollYChangeListener scrollYChangeListener;

    public ScrollYChangeListener getScrollYChangeListener() {
        return scrollYChangeListener;
    }

    public void setScrollYChangeListener(ScrollYChangeListener scrollYChangeListener) {
        this.scrollYChangeListener = scrollYChangeListener;
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Position of the previous event seen by onInterceptTouchEvent; it is updated on every event,
     * whether intercepted or not.
     */
    float lastTouchX;
    float lastTouchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        Log.e("################"," #########################################customScrllview--onintercepter");
        float touchY = event.getY();
        float touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is passed to ScrollView so its drag tracking starts from this point.
                intercept = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float a = touchY - lastTouchY;
                float b = touchX - lastTouchX;
                Log.e("################"," #########################################3a ="+ a +" , b = " + b);
                System.out.println(" ######################################### y --x --=" + a+ " , b = " + b);
                Log.e("################","################################### tan = " +Math.abs(a/b));

                System.out.println("################################### tan = " +Math.abs(a/b));
                // intercept only mostly vertical moves
                if (Math.abs(a/b)> 1.222) {
                    intercept = super.onInterceptTouchEvent(event);
                }
                break;
        }
        lastTouchX = touchX;
        lastTouchY = touchY;
        return intercept;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Negative offsets are not reported.
        if(getScrollY()>=0) {
            if (scrollYChangeListener != null) {
                scrollYChangeListener.onScrollYChanged(getScrollY());
            }
        }
    }

    public interface ScrollYChangeListener {
        void onScrollYChanged(int scrollY);
    }
}
