/*
 * Horizontally scrolling strip of GradeProgressView items that enlarges whichever item the scroll
 * offset lands on and reports each change of selection. The caller adds one LinearLayout through
 * setChildView, which records its child count, and registers the item views through addItem. Each
 * draw recomputes the pixel width of one step and maps the scroll position to an index. Finger
 * drags mark scrolling as user-driven, so the scroll listener hears only those, while
 * scrollByWithTouch scrolls with that flag cleared.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GradeProgressHorizontalScrollView extends HorizontalScrollView {

    private Context context;
    /**
     * -1 means nothing is selected yet, so the first update has no previous item to shrink.
     */
    private int lastSelectedPosition = -1;
    int scrollUnit;
    private int childCount;
    private WindowManager windowManager;
    private int screenWidth;
    private ArrayList<GradeProgressView> items = null;

    private ScrollViewListener scrollViewListener = null;
    private OnItemSelectedListener itemSelectedListener;

    private boolean initialized = true;
    private boolean activeScroll;


    public interface OnItemSelectedListener {
        void onItemSelected(int selectedPosition, int lastSelectedPosition);
    }

    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public GradeProgressHorizontalScrollView(Context context) {
        this(context, null);
    }

    public GradeProgressHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeProgressHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        items = new ArrayList<GradeProgressView>();
    }

    /**
     * The child layout stays attached, but items is emptied, so views must be registered again
     * with addItem before the next draw indexes into it.
     */
    public void reset(){
        lastSelectedPosition = -1;
        activeScroll = false;
        initialized = true;
        items.clear();
    }

    public ArrayList<GradeProgressView> getItems(){
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (getChildAt(0) != null) {
            // Example: a 1000 px content row in a 400 px viewport with 6 children gives (1000 -
            // 400) / 6 = 100 px per step. Integer division drops any remainder.
            scrollUnit = (getChildAt(0).getWidth() - getWidth())
                    / childCount;// 滑动的距离/滑动的次数=每次滑动的单位距离
        }

        // Selection is recomputed on every draw, so it follows the scroll offset after each redraw
        // rather than only on touch.
        updateSelectedPosition();
    }

    public void addItem(GradeProgressView view) {
        items.add(view);
    }

    public void setChildView(LinearLayout childView) {
        this.addView(childView);
        // onDraw uses this count to size each step, so the layout's children should already be
        // added when it is passed in.
        childCount = childView.getChildCount();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {
            // Only user-driven scrolls reach the listener.
            if (activeScroll)
                scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void updateSelectedPosition() {
        // Rounds to the nearest step. With a 100 px unit, scrollX 149 gives 1.49 + 0.5 = 1.99,
        // which becomes 1, while 150 gives 2.0, which becomes 2.
        int willBeSelectedPosition = (int) ((float) getScrollX() / scrollUnit + 0.5);

        if (willBeSelectedPosition < 0)
            willBeSelectedPosition = 0;

        // Clamping keeps the index inside items when it holds fewer entries than the layout has
        // children.
        if (willBeSelectedPosition >= items.size())
            willBeSelectedPosition = items.size() - 1;

        Log.e("测试 =", " , willBeSelectedPosition = " + willBeSelectedPosition + " , lastSelectedPosition = " + lastSelectedPosition);

        if (willBeSelectedPosition != lastSelectedPosition) {
            // The new item is enlarged before the listener runs and the old one shrinks
            // afterwards, so during the callback both items are at 1.3 scale.
            items.get(willBeSelectedPosition).setScale(1.3f);
            if (null != itemSelectedListener)
                itemSelectedListener.onItemSelected(willBeSelectedPosition,
                        lastSelectedPosition);

            if (-1 != lastSelectedPosition)
                items.get(lastSelectedPosition).setScale(1.0f);

            lastSelectedPosition = willBeSelectedPosition;
        }

    }

    public void setActiveScroll(boolean activeScroll) {
        this.activeScroll = activeScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag sets the flag, and it stays set until scrollByWithTouch or reset clears
                // it.
                setActiveScroll(true);
                break;
        }

        return super.onTouchEvent(ev);
    }

    // 滚动后模拟一次按下和抬起的触摸
    public void scrollByWithTouch(int x, int y) {
        // Clearing the flag first keeps this scroll from reaching the scroll listener. The
        // synthetic down and up at the view's centre then pass through onTouchEvent, which sets
        // the flag only on moves.
        setActiveScroll(false);
        scrollBy(x, y);
        this.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),
                System.currentTimeMillis(), MotionEvent.ACTION_DOWN,
                getWidth() / 2, getHeight() / 2, 0));
        this.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),
                System.currentTimeMillis(), MotionEvent.ACTION_UP,
                getWidth() / 2, getHeight() / 2, 0));
    }

}
