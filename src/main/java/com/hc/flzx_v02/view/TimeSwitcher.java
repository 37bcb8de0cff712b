/*
 * Wraps a ShapeTimeView in a horizontal scroller and turns the scroll position into the selected
 * entry. The scroll distance is split into equal steps, one per gap between entries; the steps are
 * computed the first time they are needed, from the measured widths, and setData clears them. Each
 * scroll change selects index scrollX / step and reports that entry's date, value and unit to the
 * listener. A tap scrolls to the step under the finger, and setData reports the first entry and
 * scrolls back to the start after 300 ms.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.hc.flzx_v02.bean.RiskRemind;

import java.util.List;

public class TimeSwitcher extends HorizontalScrollView {

    private RelativeLayout container;
    private ShapeTimeView timeView;
    private RiskRemind.TagObjectBean.OutsBean outsBean;

    /**
     * Largest scroll x, the content width minus this view's width; -1 means it must be computed
     * again.
     */
    private int maxScroll = -1;
    private int step = 0;
    private OnTimeSwitchChangeListener listener;
    /**
     * X of the last touch release on the timeline, stored by the touch listener and read by the
     * click listener.
     */
    private float touchX = 0;


    public TimeSwitcher(Context context) {
        super(context);
        initView();
    }

    public TimeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER_VERTICAL);

        timeView = new ShapeTimeView(getContext());
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maxScroll == -1) {
                    // With 8 entries of 80px the content is 640px; in a 360px view maxScroll is
                    // 280 and step is 280/7 = 40.
                    maxScroll = container.getMeasuredWidth() - getMeasuredWidth();
                    int gaps = timeView.getDatasLength() - 1;
                    step = gaps == 0 ? 0 : Math.round(maxScroll / gaps);
                }
                // Scrolls to the step under the finger: a tap at 200 of 640px with 8 entries gives
                // 8 * 0.3125 * 40 = 100.
                smoothScrollTo((int) (timeView.getDatasLength() * (touchX/container.getMeasuredWidth()) * step), 0);
            }
        });

        timeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    touchX = event.getX();
                }
                // Returns false so the event goes on and the click listener still fires after
                // touchX is stored.
                return false;
            }
        });

        container.addView(timeView);
        addView(container);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(outsBean == null || outsBean.getParas().size() == 0){
            return;
        }

        if (maxScroll == -1) {
            maxScroll = container.getMeasuredWidth() - getMeasuredWidth();
            step = Math.round(maxScroll / (timeView.getDatasLength() - 1));
        }
        // Converts scroll x to an index, e.g. 125 / 40 selects entry 3.
        int currentIndex = l / step;
        timeView.setSwitchTimePosition(currentIndex);
        if (listener != null) {
            listener.onTimeSwitched(timeView.getSwitchDate(),timeView.getSwitchValue(),outsBean.getUnit());
        }
    }

    public void setData(RiskRemind.TagObjectBean.OutsBean outsBean, List<Integer> contextColors, double min, double max) {

        // Clears the cached steps, because new data changes the content width.
        maxScroll = -1;
        this.outsBean = null;

        this.outsBean = outsBean;
        timeView.setColorThresholds(contextColors,min,max);
        timeView.setData(this.outsBean.getParas(), this.outsBean.getDatDate());

        // Waits 300 ms for the new layout before reporting the first entry and returning to the
        // start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener!=null && timeView.getDatasLength() > 0){
                    listener.onTimeSwitched(timeView.getSwitchDate(), timeView.getSwitchValue(),TimeSwitcher.this.outsBean.getUnit());
                }
                TimeSwitcher.this.scrollTo(0,0);
            }
        },300);
    }

    public void setOnTimeSwitchChangeListener(OnTimeSwitchChangeListener l) {
        listener = l;
    }

    public interface OnTimeSwitchChangeListener {
        void onTimeSwitched(String date,int val,String unitStr);
    }
}
