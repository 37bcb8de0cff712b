/*
 * Lets the user redistribute CustomProductParam weights, read as percentages of the view width, by
 * dragging cursors above a colour strip. setColorWeight stores the list, adds a ColorRect as child
 * 0 and one CursorView per boundary. onLayout puts the strip along the bottom and each cursor at
 * the running sum of weights. Dragging moves a cursor within limits kept 1% short of its
 * neighbours, shifts weight between its segment and the next, refreshes the strip and notifies the
 * listener. Cursors overlapping at touch-down share that event, and the first that can move takes
 * the later moves.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.CustomProductParam;
import com.hc.flzx_v02.protocol.AppUtils;

import java.util.ArrayList;

/**
 *
 * 权重选择器
 */

public class WeightsView extends ViewGroup {

    public WeightsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        cursorViews = new ArrayList<>();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Log.d(logTag, "WeightsView: oncall");
    }

    public WeightsView(Context context) {
        this(context, null);
    }

    public WeightsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final String logTag = "权重view";
    private Context context;

    private int touchSlop;

    /**
     * 存储产品所有参数（包括温度/湿度/降雨/风力/气压）的集合
     */
    private ArrayList<CustomProductParam> productParams = new ArrayList<>();

    /**
     * 温度/湿度/降雨/风力/气压 五个参数对应的颜色
     */
    public static final String HUMIDITY_COLOR = "#f391aa";
    public static final String TEMPERATURE_COLOR = "#f3e276";
    public static final String RAIN_COLOR = "#aff390";
    public static final String WIND_COLOR = "#93b0f2";
    public static final String PRESSURE_COLOR = "#80e6f2";

    //底部按权重分段显示颜色的控件
    public ColorRect colorRect;

    /**
     * 存储指针图片
     */
    private ArrayList<CursorView> cursorViews;

    /**
     * Called with the shared productParams list after each drag step; it may be null.
     */
    private OnDataChangedListener dataChangedListener;

    public OnDataChangedListener getDataChangedListener() {
        return dataChangedListener;
    }

    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Half the pixel width of a cursor, used to place its left and right edges around its centre.
     */
    private static final int CURSOR_HALF_WIDTH = 50;
    private static final int CURSOR_HALF_SPAN = 50;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(logTag, "onMeasure: oncall");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(logTag, "onLayout: oncall");
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ColorRect) {
                Log.d(logTag, "onLayout: 绘制colorRect");
                getChildAt(i);
                // The strip spans the full width and the bottom 33.33dp.
                getChildAt(i).layout(0, getHeight()-AppUtils.dpToPx(context, 33.33F),
                        getWidth(), getHeight());
            } else if (getChildAt(i) instanceof CursorView) {

                Log.d(logTag, "onLayout: 布局img");
                CursorView cv = (CursorView) getChildAt(i);

                //设置新数据
                int curIndex = cv.getIndex();
                // Example: weights 20, 30, 50 and width 1000 put cursor 0 at 200 and cursor 1 at
                // 500.
                int centerX = getCursorX(curIndex);
                int left = centerX - CURSOR_HALF_WIDTH;
                int right = centerX + CURSOR_HALF_WIDTH;
                // The cursor sits in the 33.33dp band directly above the strip.
                int top = getHeight() - AppUtils.dpToPx(context, 33.33F) - AppUtils.dpToPx(context, 33.33F);
                int bottom = getHeight() - AppUtils.dpToPx(context, 33.33F);
                // Continuing the example, cursor 0 gets limits of 10 and 490.
                int lr = getLeftBound(curIndex);
                int rr = getRightBound(curIndex);

                // The position passed is i-1 because child 0 is the ColorRect, which
                // setColorWeight adds before any cursor.
                cv.setState(left, top, right, bottom, lr, rr, i-1, centerX);

                Log.d(logTag, "onLayout: centerX = " + centerX
                        + " , left = " + left + " , right = " + right
                        + " , top = " + top + " , bottom =" + bottom
                        + " , lr = " + lr + " , rr = " + rr);

                //根据设置的新状态从新布局
                cv.layoutCursor();
            }
        }

        if (colorRect != null) {
            // Called on every layout pass with the current cursor centres and the weight list.
            colorRect.setSegmentData(getCursorCenters(cursorViews), productParams);
        }
    }

    //返回cursor可拖动的右边界：下一个cursor位置左侧1%的位置
    private int getRightBound(int cursorViewIndex) {
        // For the last cursor, index+1 is the final param, so if the weights total 100 the bound
        // is the width minus 1%.
        return getCursorX(cursorViewIndex + 1) - (int) Math.round(1d*getWidth()*0.01);
    }

    //返回cursor可拖动的左边界：第一个cursor为最左端1%的位置，其余为前一个cursor右侧1%的位置
    private int getLeftBound(int cursorViewIndex) {
        // Example with width 1000: cursor 0 gets 10, and a cursor whose predecessor sits at 500
        // gets 510.
        return (cursorViewIndex==0) ? (int)Math.round(getWidth()*0.01)
                : getCursorX(cursorViewIndex-1) + (int) Math.round(getWidth()*0.01);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 根据cursorIndex获取中心点的X坐标
     */
    private int getCursorX(int cursorViewIndex) {
        // Sums the weights of params 0 through the index, then scales by width/100; the index must
        // be below productParams.size().
        int cursorX = 0;
        int width = getWidth();
        for (int i = cursorViewIndex; i >= 0; i--) {
            cursorX += productParams.get(i).getWeightValue();
        }
        cursorX = Math.round(cursorX / 100.0F * width);
        return cursorX;
    }

    public void setColorWeight(ArrayList<CustomProductParam> customProductParams) {

        if (customProductParams != null) {
            // The list is kept by reference, so drags change the caller's CustomProductParam
            // objects directly.
            this.productParams = customProductParams;
        } else {
            // A null list leaves the current list and children untouched.
            return;
        }

        Log.d(logTag, "setColorWeight: oncall");

        int size = productParams.size();
        // An empty list still replaces productParams and removes the existing children.
        if (size <= 0) {
            removeAllViews();
            // The cursor list is cleared along with the children, so the touch code no longer
            // reaches removed cursors.
            cursorViews.clear();
            // null stops onLayout from updating the strip.
            colorRect = null;
            return;
        }

        // Rebuilds from scratch so that no earlier strip or cursors remain.
        if (getChildCount() > 0) {
            removeAllViews();
            cursorViews.clear();
        }

        colorRect = (ColorRect) LayoutInflater.from(context).inflate(R.layout.color_rect,null);
        colorRect.setTag("ColorRect");
        // Added first so it is child 0, which onLayout relies on to give cursors their position
        // i-1.
        addView(colorRect);

        //从0到size-2，共size-1个游标即可分隔所有参数
        for (int i = 0; i < size - 1; i++) {

            CursorView cv = createCursorView(context);
            // The index drives getCursorX, the neighbour ranges and which param a drag rewrites.
            cv.setIndex(i);
            setCursorIcon(i, cv, productParams);

            cursorViews.add(cv);

            // Tags tell cursors apart in the touch code; index 2 gives img_21.
            cv.setTag("img_" + i + "1");
            addView(cv);
        }
        // Positions are assigned in onLayout, once the width is known.
        requestLayout();
    }

    /**
     * 创建指针View
     */
    private CursorView createCursorView(Context context) {

        // The listener below is a cursor's only touch handler, and it returns true for every
        // event, consuming it.
        CursorView cv = new CursorView(context);
        //为游标View设置触摸监听
        cv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(logTag, "onTouch: down--call--" + (String) v.getTag());
                        // Cleared so that a success from an earlier move does not carry over.
                        canSlide = false;
                        // cursorTouched is true when this DOWN was forwarded by dispatchTouchDown.
                        // Skipping it then avoids recursion and keeps the touchedCursors just
                        // collected.
                        if (!cursorTouched) {
                            dispatchTouchDown((CursorView) v, ev);
                        }

                        //通知父控件不拦截子控件事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                        ((CursorView) v).anchorX = (int) ev.getX();
                        // anchorX, set above, is the x origin that slideCursor measures from, in
                        // this cursor's own coordinates.
                        Log.d(logTag, "onTouch: lastX--" + (String) v.getTag() + "---" + (int) ev.getX());
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d(logTag, "*********ACTION_UP--" + (String) v.getTag());
                        // Re-arms overlap detection for the next DOWN; touchedCursors and the
                        // responder stay as they are until then.
                        cursorTouched = false;
                        break;


                    case MotionEvent.ACTION_MOVE:

                        Log.d(logTag, "onTouch: move--call--" + (String) v.getTag());
                        Log.d(logTag, "uniqueReaponseCursorViewTag  = " + uniqueReaponseCursorViewTag);
                        // No responder has been chosen yet, so this cursor tries to move itself in
                        // mode 0, with anchorX kept at its down point.
                        if (uniqueReaponseCursorView == null) {

                            Log.d(logTag, "uniqueReaponseCursorView==null");
                            canSlide = slideCursor((CursorView) v, ev, 0);

                            if (canSlide) {
                                // The touched cursor moved, so the overlapping candidates are
                                // dropped.
                                touchedCursors.clear();
                            }
                        }
                        // Once a responder exists, only it slides, in mode 1, with anchorX moved
                        // to the current x.
                        if (uniqueReaponseCursorView != null
                                && uniqueReaponseCursorViewTag.equals((String) v.getTag())) {

                            Log.d(logTag, "uniqueReaponseCursorView相等！！！");
                            canSlide = slideCursor((CursorView) v, ev, 1);
                        }
                        if (canSlide) {
                            Log.d(logTag, "onTouch: 能够滑动--" + (String) v.getTag());

                            // getCenterX now holds the position that slideCursor accepted.
                            int centerX = ((CursorView) v).getCenterX();
                            ((CursorView) v).setLeftBound(centerX - CURSOR_HALF_WIDTH);
                            ((CursorView) v).setRightBound(centerX + CURSOR_HALF_WIDTH);

                            ((CursorView) v).layoutCursor();

                            //修改两侧的cv的左右拖动范围
                            int currentIndex = ((CursorView) v).getIndex();
                            if ((currentIndex - 1) >= 0) {
                                int cvLIndex = currentIndex - 1;
                                int rr = centerX - Math.round(getWidth() * 0.01f);
                                // Keeps the left neighbour at least 1% of the width away: with
                                // width 1000 and centre 400, its right limit becomes 390.
                                cursorViews.get(cvLIndex).setRightRange(rr);
                            }

                            // The cursor count is size-1, so the highest cursor index is size-2
                            // and nextIndex always names a valid param.
                            int nextIndex = ((CursorView) v).getIndex() + 1;

                            if (currentIndex + 1 < cursorViews.size()) {
                                int lr = centerX + Math.round(getWidth() * 0.01f);
                                // Mirror rule for the right neighbour: with centre 400, its left
                                // limit becomes 410.
                                cursorViews.get(currentIndex + 1).setLeftRange(lr);
                            }

                            //同时更新currentView和它的下一个Index对应的ProductParam中的WeightValue
                            //权重的变化量由nextIndex对应的weightValue抵消
                            int newWeightValue = calculateWeightPercent((CursorView) v);
                            int originalWeightValue = productParams.get(currentIndex).getWeightValue();
                            // Example: width 1000, weights 30, 30, 40, and cursor 0 moved from 300
                            // to 350 gives 35. deltaW is then 5 and param 1 drops to 25, keeping
                            // the total at 100.
                            int deltaW = newWeightValue - originalWeightValue;
                            //更新本CursorView对应的Index的productParams
                            productParams.get(currentIndex).setWeightValue(newWeightValue);

                            System.out.println("*********moving --" + ((CursorView) v).toString());

                            //更新下一个CursorView对应的Index的productParams
                            int nextNewWeightValue = productParams.get(nextIndex).getWeightValue() - deltaW;
                            productParams.get(nextIndex).setWeightValue(nextNewWeightValue);

                            //设置新数据 更新界面
                            colorRect.setSegmentData(getCursorCenters(cursorViews), productParams);

                            // Receives the same list object held here, not a copy.
                            if (dataChangedListener != null) {
                                dataChangedListener.onDataChanged(productParams);
                            }
                            // Reset so that the next event is judged afresh.
                            canSlide = false;
                        } else {
                            Log.d(logTag, "*********不能滑动--" + (String) v.getTag());

                            if (uniqueReaponseCursorView == null) {
                                Log.d(logTag, "*********uniqueReaponseCursorView == null");

                                // Nothing responds yet and this cursor is blocked, so the first
                                // overlapping cursor found at touch-down is tried in mode 1. If it
                                // can move, it becomes the responder and receives this event
                                // itself.
                                if (touchedCursors.size() > 0 && slideCursor(touchedCursors.get(0), ev, 1)) {
                                    Log.d(logTag, "*********应该响应的--View" + (String) touchedCursors.get(0).getTag());
                                    uniqueReaponseCursorView = touchedCursors.get(0);
                                    uniqueReaponseCursorViewTag = (String) uniqueReaponseCursorView.getTag();
                                    uniqueReaponseCursorView.getTouchListener().onTouch(uniqueReaponseCursorView, ev);
                                }
                            } else {
                                Log.d(logTag, "*********uniqueReaponseCursorView != null");

                                // Events reaching any cursor other than the responder are
                                // forwarded to the responder.
                                if (!canSlide && !uniqueReaponseCursorViewTag.equals((String) v.getTag())) {
                                    uniqueReaponseCursorView.getTouchListener().onTouch(uniqueReaponseCursorView, ev);
                                }
                            }
                        }
                        break;

                }
                return true;
            }
        });

        return cv;
    }

    /**
     * 返回可滑动标识
     */
    private boolean canSlide;

    /**
     * 当前正在监听的view的Tag
     */
    private String uniqueReaponseCursorViewTag = "";

    /**
     * cursor被点击
     */
    private boolean cursorTouched;

    /**
     * 按下时能触摸到的Cursor
     */
    private ArrayList<CursorView> touchedCursors = new ArrayList<>();

    /**
     * 唯一响应MoveEvent的ImgView
     */
    private CursorView uniqueReaponseCursorView;

    /**
     * 滑动CursorView
     */
    private boolean slideCursor(CursorView v, MotionEvent ev, int uniqueReaponseCursorView) {

        // Tests whether the cursor can move by the finger's offset from anchorX and, if so, stores
        // the new centre. The int parameter set to 1 also moves anchorX to the current x.
        boolean canslide = true;
        Log.d(logTag, "*********请求判断滑动--- " + (String) v.getTag());
        Log.d(logTag, "*********判断滑动---event.getX() = " + (int) ev.getX());
        Log.d(logTag, "*********判断滑动--- v.lastX = " + ((CursorView)v).anchorX);

        //X位移量
        ((CursorView)v).anchorY = (int) ev.getX() - ((CursorView)v).anchorX;

        int centerX = ((CursorView)v).getCenterX();
        // anchorY holds the offset computed just above.
        int nextCenterX = centerX + ((CursorView)v).anchorY;
        int leftBound = ((CursorView)v).getLeftRange();
        int rightBound = ((CursorView)v).getRightRange();
        if (uniqueReaponseCursorView == 1) {
            ((CursorView)v).anchorX = (int) ev.getX();
        }

        Log.d(logTag, "*********判断滑动--- v.dX = " + ((CursorView)v).anchorY);
        Log.d(logTag, "*********判断滑动--newCenterX = " + nextCenterX);
        Log.d(logTag, "*********判断滑动--leftRange = " + leftBound);
        Log.d(logTag, "*********判断滑动--rightRange =" + rightBound);

        // Out of range: snap to the bound if this step crossed it, otherwise refuse. Example: left
        // limit 100, centre 110 and offset -20 give 90, which is snapped to 100. A further -5 from
        // 100 gives 95, which is refused.
        if (nextCenterX < leftBound || nextCenterX > rightBound) {
            if (nextCenterX < leftBound && nextCenterX - ((CursorView)v).anchorY > leftBound) {
                nextCenterX = leftBound;
            } else if (nextCenterX > rightBound && nextCenterX - ((CursorView)v).anchorY < rightBound) {
                nextCenterX = rightBound;
            } else {
                canslide = false;
            }
        }
        if (canslide) {
            Log.d(logTag, "*********可以滑动--" + (String) v.getTag() + ",可以滑动至--" + nextCenterX);
            ((CursorView)v).setCenterX(nextCenterX);
        }
        return canslide;
    }

    /**
     * ACTION_TOUCH_DOWN点在哪几个View上？
     */
    private void dispatchTouchDown(CursorView v, MotionEvent ev) {

        Log.d(logTag, "**********分析触摸点在那几个CursorView上");

        String tag = (String) v.getTag();
        Log.d(logTag, "tag = " + tag);
        touchedCursors.clear();
        uniqueReaponseCursorView = null;

        float x = ev.getX();
        ev.getY();
        Rect hitAreaRect = new Rect();
        //获取被控制view的点击区域
        v.getHitRect(hitAreaRect);
        //触摸点x是相对于被触摸view的坐标，加上其点击区域的left偏移量转换为本控件中的坐标
        int hitX = (int) x + hitAreaRect.left;
        // Example: touch x 30 in a cursor whose hit rect starts at 250 gives hitX 280.
        for (int i = 0; i < cursorViews.size(); i++) {

            CursorView vi = cursorViews.get(i);
            String vtag = (String) vi.getTag();
            // The touched cursor itself is excluded by comparing tags.
            if (!vtag.equals(tag)) {

                vi.getHitRect(hitAreaRect);
                // Testing at the rectangle's own vertical middle makes the check depend on x
                // alone.
                int hitY = (hitAreaRect.bottom + hitAreaRect.top) / 2;
                boolean inHitArea = hitAreaRect.contains(hitX, hitY);
                Log.d(logTag, "*******判断在区域内的维度--" + vtag);
                Log.d(logTag, "left = " + hitAreaRect.left);
                Log.d(logTag, "right = " + hitAreaRect.right);
                Log.d(logTag, "top = " + hitAreaRect.top);
                Log.d(logTag, "bottom = " + hitAreaRect.bottom);
                Log.d(logTag, "x = " + hitX);
                Log.d(logTag, "y = " + hitY);
                Log.d(logTag, "****************************");
                if (inHitArea) {

                    Log.d(logTag, "**********告诉" + vtag + "接收down事件");

                    touchedCursors.add(vi);
                    // Set before forwarding so that the forwarded DOWN skips dispatchTouchDown.
                    cursorTouched = true;
                    // The forwarded event keeps coordinates relative to the touched cursor.
                    cursorViews.get(i).getTouchListener().onTouch(vi, ev);
                }
            }
        }
    }

    private int touchY;
    private int touchX;

    private ArrayList<Integer> getCursorCenters(ArrayList<CursorView> cursorViews) {

        ArrayList<Integer> ans = new ArrayList<>();
        for (int i = 0; i < cursorViews.size(); i++) {
            ans.add(cursorViews.get(i).getCenterX());
        }
        return ans;
    }

    /**
     * 改变CursorView的图片Icon
     */
    void setCursorIcon(int position, CursorView cv, ArrayList<CustomProductParam> customProductParams) {

        // A name outside the five cases leaves the cursor's image unchanged, and a null name makes
        // the String switch throw NullPointerException.
        switch (customProductParams.get(position).getWeightName()) {
            case "温度":
                cv.setImageResource(R.mipmap.icon_wendu_1);
                break;

            case "湿度":
                cv.setImageResource(R.mipmap.icon_shidu_1);
                break;

            case "风力":
                cv.setImageResource(R.mipmap.icon_feng_1);
                break;

            case "降雨":
                cv.setImageResource(R.mipmap.icon_jiangshui_1);
                break;

            case "气压":
                cv.setImageResource(R.mipmap.icon_qiya_1);
                break;

        }
    }

    /**
     * 计算CursorView与前一个CursorView（第一个为控件左侧）之间距离占控件宽度的百分比
     */
    private int calculateWeightPercent(CursorView v) {

        int ans = 0;
        int currentIndex = v.getIndex();
        // The first cursor measures from the left edge.
        if (currentIndex == 0) {
            ans = Math.round(100 * (float) v.getCenterX() / (float) getWidth());
        } else {
            // Example: width 1000, centre 480 and previous centre 300 give round(18.0) = 18.
            ans = Math.round(100 * (float) (v.getCenterX() - cursorViews.get(currentIndex - 1).getCenterX())
                    / (float) getWidth());
        }
        return ans;
    }

    /**
     * 根据每个参数名返回对应的颜色
     */
    public static int getWeightColor(String weightName) {

        // Names outside the five cases fall back to black.
        String weightColor = "#000000";
        switch (weightName) {
            case "温度":
                weightColor = TEMPERATURE_COLOR;
                break;

            case "湿度":
                weightColor = HUMIDITY_COLOR;
                break;

            case "风力":
                weightColor = WIND_COLOR;
                break;

            case "降雨":
                weightColor = RAIN_COLOR;
                break;

            case "气压":
                weightColor = PRESSURE_COLOR;
                break;
        }
        return Color.parseColor(weightColor);
    }

    public static String getWeightUnit(String weightName) {

        // Unknown names give an empty unit.
        String weightUnit = "";
        switch (weightName) {
            case "温度":
                weightUnit = "°C";
                break;

            case "湿度":
                weightUnit = "%";
                break;

            case "风力":
                weightUnit = "m/s";
                break;

            case "降雨":
                weightUnit = "mm";
                break;

            case "气压":
                weightUnit = "hPa";
                break;
        }
        return weightUnit;
    }


    public interface OnDataChangedListener{

        /**
         * Receives the view's own list after each drag step.
         */
        void onDataChanged(ArrayList<CustomProductParam> customProductParams);
    }
}
