/*
 * Lays out grade badges along the upper arc of a large circle and slides them sideways by touch,
 * by fling or from code. setData wraps the lists with two entries from each end, then initViews
 * inflates one badge per entry and computes scrollRange. currentScrollX counts how far the badges
 * have moved left; touch moves, flings in computeScroll and scrollByOffset each check their step
 * against 0 and scrollRange, shift every ItemView and update that count. onDraw positions the
 * badges through layoutItem, and the listener is told of scroll changes only while activeScroll is
 * true.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SlidingArcView extends ViewGroup {

    public static String TAG="QTView";
    private Context context;
    // 每屏中的item个数，5个
    private static final int VISIBLE_COUNT = 5;

    private List<ItemView> items;

    // item之间的间隔
    public static int itemSpacing = ScreenUtil.getScreenWidth()/VISIBLE_COUNT;
    /**
     * Finger x from which the next move distance is measured; after each applied step it advances
     * by that step, so each MOVE yields only the new movement.
     */
    private int downX;
    /**
     * 80dp lift applied to both the drawn circle and every badge, so the badges stay on the drawn
     * arc.
     */
    private int bottomOffset;

    /**
     * currentScrollX is the total leftward shift of the badges from their starting slots;
     * lastFlingStartX is the scroller x that the last fling step consumed.
     */
    private int scrollRange,currentScrollX,radius,centerX,centerY,lastFlingStartX;
    private boolean canScroll=true;

    //选中的时间下标
    private int selectedIndex = 2;
    private ScrollerCompat scroller;
    private VelocityTracker velocityTracker;
    public boolean activeScroll=false;
    private OnActiveScrollListener scrollListener;

    //展示的时间和评级
    private List<String> time_cList=new ArrayList<>();
    private List<String> grade_cList=new ArrayList<>();

    private Paint paint;

    public List<ItemView> getViews(){
        return items;
    }

    public SlidingArcView(Context context) {
        this(context, null);
    }

    public SlidingArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        items = new ArrayList<>();
        bottomOffset=ScreenUtil.dpToPx(80);
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int l,
                            int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the guide circle raised by bottomOffset, then places each badge; onLayout does
        // nothing, so badges get their bounds only here.
        canvas.drawCircle(centerX,centerY-bottomOffset,radius,paint);
        for(ItemView v:items){
            v.layoutItem();
        }
    }

    private void initViews() {

        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);

        //初始化圆心位置和半径
        centerX=ScreenUtil.getScreenWidth()/2;
        // Puts the circle centre 300px below the screen middle with a radius 200px larger than
        // half the screen, so the visible top arc spans more than the screen width.
        centerY=ScreenUtil.getScreenHeight()/2+300;
        radius=ScreenUtil.getScreenWidth()/2+200;

        // Both lists are empty when the constructor runs, so badges are only created once setData
        // has filled them and called this again.
        int itemSize=time_cList.size();
        for(int i=0;i<itemSize;i++){
            CircleGradeView view=(CircleGradeView)LayoutInflater.from(context).inflate(R.layout.scroll_arc_menu_item,null);
            // Maps the three known grade texts to colours; any other text keeps colour 0.
            int color=0;
            if(grade_cList.get(i).equals("差")){
                color= Color.parseColor("#f33651");
            }
            if(grade_cList.get(i).equals("良")){
                color=Color.parseColor("#f5db2c");
            }
            if(grade_cList.get(i).equals("优")){
                color= Color.parseColor("#49f241");
            }

            view.setCircleGradeViewBackgroundColor(color);
            view.setCircleGradeViewText(grade_cList.get(i));
            view.setCircleGradeViewTimeText(time_cList.get(i));
            ItemView itemView=new ItemView(view,i);
            items.add(itemView);
            addView(view);
        }

        // New ItemViews start at their unshifted slots, so the scroll count is reset to 0 to match
        // them.
        setCurrentScrllX(0);

        if (items.size() > 0) {
            // The range runs from badge 4 to the last badge; with spacing s and n badges it is
            // s*(n-5), e.g. 8 badges give 3s. setData always builds at least six badges, so index
            // 4 exists there.
            scrollRange = items.get(items.size() - 1).centerX - items.get(4).centerX;
        }
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setClickable(true);
        scroller = ScrollerCompat.create(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // Stores the press position; ACTION_MOVE measures the drag from it.
                downX = (int) event.getX();
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                // Computes velocity in pixels per second; a fling starts from 0 with unbounded
                // limits, and computeScroll does the clamping as it consumes the movement.
                velocityTracker.computeCurrentVelocity(1000);
                if (Math.abs(velocityTracker.getXVelocity()) > 2000) {
                    //先停止上个fling
                    scroller.abortAnimation();
                    // Resets the consumed position so the first fling step is measured from the
                    // scroller's start at 0.
                    lastFlingStartX = 0;
                    scroller.fling(0, 0, (int) velocityTracker.getXVelocity(), 0,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                } else {
                    setActiveScroll(false);
                }
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which shifts the badges left and raises
                // currentScrollX; e.g. downX 300 and x 280 give 20.
                int distance = (int) (downX - event.getX());

                //引入建议增量
                int suggestOffsetX=distance;

                if(currentScrollX>0){
                    if(currentScrollX+suggestOffsetX<=scrollRange){
                        // Trims a step that would pass the left bound, e.g. currentScrollX 10 with
                        // a step of -30 becomes -10 and lands at 0.
                        if(currentScrollX+suggestOffsetX>=0){
                            canScroll=true;
                        }else {
                            //累加后越过左界,调整suggestOffsetX
                            suggestOffsetX=-currentScrollX;
                            canScroll=true;
                        }
                    }else if(currentScrollX>scrollRange){
                        //越过右边界
                        canScroll=false;
                    }
                    else{
                        //累加后越过右界,调整suggestOffsetX
                        if(suggestOffsetX>0){
                            suggestOffsetX=scrollRange-currentScrollX;
                            canScroll=true;
                        }else {
                            suggestOffsetX=currentScrollX-scrollRange;
                            canScroll=true;
                        }
                    }
                }else if(currentScrollX==0){
                    //初始状态可以左滑，不可右滑
                    canScroll = suggestOffsetX > 0;
                }

                setActiveScroll(true);
                if(canScroll){
                    moveItems(-suggestOffsetX);
                    setCurrentScrllX(currentScrollX+suggestOffsetX);
                    // Moves downX by the applied step, so the next MOVE measures only what the
                    // finger did since; with the example above downX becomes 280.
                    downX=-suggestOffsetX+downX;
                    invalidate();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if(activeScroll){
                Log.e("fling",":::::::::::::::::::::::::::::::::::::computeScroll");
                //offsetX要和currentScrollX累加
                int offsetX=lastFlingStartX-scroller.getCurrX();
                Log.e("fling",":::::::::::::::::::::::::::::::::::::scroller.getCurrX() = "+scroller.getCurrX());
                Log.e("fling",":::::::::::::::::::::::::::::::::::::mLastFlingStartX = "+lastFlingStartX);
                Log.e("fling",":::::::::::::::::::::::::::::::::::::offsetX = "+offsetX);
                //在范围内
                if(currentScrollX+offsetX>=0&&currentScrollX+offsetX<=scrollRange){
                    Log.d("超慢滑测试精度A", "mSlidingarcview: " + "fling---" + (-offsetX));
                    moveItems(-offsetX);
                    lastFlingStartX = scroller.getCurrX();
                    setCurrentScrllX(currentScrollX+offsetX);
                    invalidate();
                }else if(currentScrollX+offsetX>scrollRange&&currentScrollX<scrollRange){
                    //产生平滑滑动后越过右界
                    //修正后的offset=scrollRange-currentscrllx
                    offsetX=scrollRange-currentScrollX;
                    Log.d("超慢滑测试精度A", "mSlidingarcview: " + "fling---" + (-offsetX));
                    moveItems(-offsetX);
                    lastFlingStartX = scroller.getCurrX();
                    setCurrentScrllX(currentScrollX + offsetX);
                    invalidate();
                }else if(currentScrollX+offsetX<0&&currentScrollX>0){
                    //产生平滑滑动后越过左界
                    //修正后的offset=-currentScrollX
                    offsetX=-currentScrollX;
                    Log.e("fling",":::::::::::::::::::::::::::::::::::::调整offsetX = "+offsetX);
                    Log.d("超慢滑测试精度A", "mSlidingarcview: " + "fling---" + (-offsetX));
                    moveItems(-offsetX);
                    lastFlingStartX = scroller.getCurrX();
                    setCurrentScrllX(currentScrollX + offsetX);
                    invalidate();
                }else{
                    // Past a bound with nothing left to consume, the overshoot goes to the
                    // scroller's horizontal edge handling.
                    scroller.notifyHorizontalEdgeReached(0, scroller.getCurrX(), -offsetX);
                }
                Log.e("fling",":::::::::::::::::::::::::::::::::::::currentScrllX = "+currentScrollX);
            }
        }
        super.computeScroll();
    }

    public void scrollByOffset(int dx){
        int offsetX=dx;
        // Follows the same bound checks as ACTION_MOVE, but clears activeScroll first, so moves
        // made from code do not notify the listener.
        if(currentScrollX>0){
            if(currentScrollX+offsetX<=scrollRange){
                Log.e("arc4","存在左偏移量且现偏移增量在范围内**********************");
                if(currentScrollX+offsetX>=0){
                    canScroll=true;
                }else {
                    offsetX=currentScrollX-scrollRange;
                    canScroll=false;
                }
            }
            else if(currentScrollX>scrollRange){
                Log.e("arc4","存在左偏移量且现偏移量超过范围**********************");
                canScroll=false;
            }
            else{
                //重置增量
                Log.e("arc4","存在左偏移量但加上现偏移增量超过范围**********************");
                if(offsetX>0){
                    offsetX=scrollRange-currentScrollX;
                }else {
                    offsetX=currentScrollX-scrollRange;
                }
                canScroll=true;
            }
        }else if(currentScrollX==0){
            canScroll = offsetX > 0;
            Log.e("arc4", "初始状态可以左滑，不可右滑**********************");
        }else{
            Log.e("arc4", "currentScrllX <0**********************");
        }
        if(canScroll){
            moveItems(-offsetX);
            setActiveScroll(false);
            setCurrentScrllX(currentScrollX+offsetX);
            downX=-offsetX+downX;
            invalidate();
        }
    }

    private void moveItems(int offsetX) {
        for(ItemView item:items){
            item.offsetPosition(offsetX);
        }
    }

    public void setActiveScroll(boolean activescroll){
        this.activeScroll=activescroll;
    }

    public OnActiveScrollListener getActiveScrollListener(){
        return scrollListener;
    }

    public void setActiveScrollListener(OnActiveScrollListener l){
        this.scrollListener=l;
    }

    public int getCurrentScrollX(){
        return currentScrollX;
    }

    public void setCurrentScrllX(int x){
        // Notifies only on a real change, and notifyActiveScroll passes it on only while
        // activeScroll is true.
        if(x!=this.currentScrollX){
            this.currentScrollX=x;
            notifyActiveScroll();
        }
    }

    /**
     * Marks the new badge and unmarks the old one only when they differ, so reselecting the
     * current index leaves it marked; selectedIndex starts at 2.
     */
    public void setItemSelected(int newPos) {
        items.get(newPos).getGradeView().setCircleGradeViewSelected(true);
        if(newPos!=selectedIndex){
            items.get(selectedIndex).getGradeView().setCircleGradeViewSelected(false);
        }
        this.selectedIndex=newPos;
    }

    public int getScrollRange() {
        return scrollRange;
    }

    /**
     * Applies the offset without notifying, then runs a made-up press and release at the view
     * centre, which resets downX and runs the release branch.
     */
    public void scrollByTouch(int offsetX){
        setActiveScroll(false);
        scrollByOffset(offsetX);
        onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),System.currentTimeMillis(),MotionEvent.ACTION_DOWN,getWidth()/2,getHeight()/2,0));
        onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),System.currentTimeMillis(),MotionEvent.ACTION_UP,getWidth()/2,getHeight()/2,0));
    }

    /**
     * Builds a wrapped list: the last two entries, all entries, then the first two. For example,
     * [a,b,c,d] becomes [c,d,a,b,c,d,a,b]. timeList needs at least two entries, and gradeList must
     * be at least as long. Entries and item views of an earlier call are dropped first.
     */
    public void setData(ArrayList<String> timeList, ArrayList<String> gradeList) {
        time_cList.clear();
        grade_cList.clear();
        items.clear();
        removeAllViews();

        // Indices of the grade list follow the time list's size, which is why the grade list must
        // be at least as long.
        time_cList.add(timeList.get(timeList.size()-1-1));
        time_cList.add(timeList.get(timeList.size()-1));
        grade_cList.add(gradeList.get(timeList.size()-1-1));
        grade_cList.add(gradeList.get(timeList.size()-1));



        for(int j=0;j<timeList.size();j++){
            time_cList.add(timeList.get(j));
            grade_cList.add(gradeList.get(j));
        }

        time_cList.add(timeList.get(0));
        time_cList.add(timeList.get(1));
        grade_cList.add(gradeList.get(0));
        grade_cList.add(gradeList.get(1));

        // Rebuilds the badges from the wrapped lists; initViews also resets currentScrollX and
        // recomputes scrollRange.
        initViews();
        postInvalidate();
    }

    public interface OnActiveScrollListener{
        void onActiveScroll();
    }

    private void notifyActiveScroll(){
        if(activeScroll){
            if(getActiveScrollListener()!=null){
                getActiveScrollListener().onActiveScroll();
            }
        }
    }

    /**
     * One badge's position on the arc; centerX moves with scrolling, and centerY is derived from
     * it each time.
     */
    public class ItemView  {

        private CircleGradeView gradeView;
        // 当前item的x坐标.
        private int centerX;
        private int centerY;
        private int index;
        /**
         * Side length in pixels of the square that layoutItem gives the badge.
         */
        private int itemSize=120;

        public ItemView(CircleGradeView view,int index) {
            this.index=index;
            this.gradeView=view;
            updatePosition();
        }

        private void updatePosition(){
            // Starting centre of slot index, e.g. with 1080px width and spacing 216, index 2 sits
            // at 540.
            centerX=itemSpacing/2+itemSpacing*index;
            // 圆弧上对应x的y坐标
            centerY= SlidingArcView.this.centerY - (int) Math.sqrt(Math.pow(radius, 2) - Math.pow(centerX - SlidingArcView.this.centerX, 2));

            Log.e("arc1", "centX = " + centerX + ",  centY = " + centerY);
        }

        public void offsetPosition(int offsetX){
            // Moves the badge by offsetX and recomputes its height on the arc, so badges rise
            // toward the middle and sink toward the edges.
            centerX=centerX+offsetX;

            centerY= SlidingArcView.this.centerY - (int) Math.sqrt(Math.pow(radius, 2) - Math.pow(centerX - SlidingArcView.this.centerX, 2));

            Log.e("arc1", "centX = " + centerX + ",  centY = " + centerY);
        }

        public CircleGradeView getGradeView(){
            return gradeView;
        }

        public void layoutItem() {
            //测算layout时的left到right，right-left=itemsize，与中心点保持为centex
            int dy=bottomOffset;
            // Lays out a square of itemSize centred on the arc point, raised by bottomOffset plus
            // 15px to sit on the drawn circle.
            gradeView.layout(centerX - itemSize / 2,centerY - itemSize / 2-dy-15,centerX + itemSize / 2,centerY + itemSize / 2-dy-15);
        }

    }

}
