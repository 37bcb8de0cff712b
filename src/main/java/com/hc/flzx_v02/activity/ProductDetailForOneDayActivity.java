/*
 * Shows one day of a product forecast as a time header and a stack of line charts, one per data
 * series after the first, with name labels beside them. It also shows an arc-shaped time selector
 * whose entries carry a 差/良/优 grade. initData reads the detail, the day index and the title from
 * the intent, calls bindProductDetail to build the charts, then fills the selector.
 * createTimeHeader records the "现在" slot in currentIndex, which the charts and a one-time
 * simulated drag of the selector then use. Listeners keep the chart scroll view and the selector
 * scrolled in proportion to each other, and a chart selection updates the grade description.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.protocol.LineColorPrefs;
import com.hc.flzx_v02.protocol.ScreenUtil;
import com.hc.flzx_v02.view.LineCharView;
import com.hc.flzx_v02.view.ObservableScrollView;
import com.hc.flzx_v02.view.SlidingArcView;
import com.hc.library.binding.ViewId;
import com.hc.library.util.DensityUtils;
import com.hc.library.widget.toast.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 包含一天的详细信息
 */

public class ProductDetailForOneDayActivity extends SpecialToolBarActivity {

    /**
     * Column of series name labels; its height is set to the scroll view's measured height once
     * layout is known.
     */
    @ViewId(viewId = R.id.rl1)
    private RelativeLayout labelLayout;
    @ViewId(viewId = R.id.rl2)
    private RelativeLayout chartLayout;
    /**
     * Scroller holding the charts; its horizontal offset is mirrored onto slidingArcView in both
     * directions.
     */
    @ViewId(viewId = R.id.sv_product)
    private ObservableScrollView productScrollView;
    @ViewId(viewId = R.id.slidingarcview)
    private SlidingArcView slidingArcView;
    int chartHeight;
    /**
     * Index of the day inside each series' per-day lists; 0 turns on the jump to the current time
     * slot.
     */
    private int dayPosition;
    private String title;
    @ViewId(viewId = R.id.tv_guihua_des)
    private TextView levelDescView;
    /**
     * Charts in list order from series index 1, including style-0 charts that are built but never
     * added to the layout.
     */
    private ArrayList<LineCharView> lineCharViews;
    @ViewId(viewId = R.id.fl_up)
    private FrameLayout backgroundLayout;
    /**
     * Header slot whose time is within 30 minutes of now; stays 0 unless dayPosition is 0 and such
     * a slot exists.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(this);
        ScreenUtil.init(this);
        setContentView(R.layout.activity_product_detail_for_one_day);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        getContentView().setBackgroundColor(Color.TRANSPARENT);
        // initData must run before updateBackgroundPic because initData is what reads the title
        // extra.
        initData();
        updateBackgroundPic(title);
        productScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this body run only once, on the first frame
                // after layout.
                productScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                //得到你的高度
                chartHeight = productScrollView.getHeight();
                System.out.println("折线图高之和 = " + chartHeight);
                // TODO:这里需要及时的更新布局的高度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelLayout.getLayoutParams();
                // Gives the label column the same height as the chart scroll view.
                params.height = chartHeight;
                labelLayout.setLayoutParams(params);
                return true;
            }
        });
        //模拟触摸事件，让SlidingArcView滚动到当前时间的位置
        slidingArcView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                slidingArcView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only today's view jumps to the current slot; other days keep the selector's
                // starting position.
                if (dayPosition == 0) {
                    int downX = slidingArcView.getWidth() / 2;
                    // The drag goes left by one itemSpacing per slot; e.g. a 1080 px wide view,
                    // itemSpacing 100 and currentIndex 3 give a down at x 540 and move and up at x
                    // 240, a 300 px drag.
                    int upX = downX - SlidingArcView.itemSpacing * currentIndex;
                    // Down, move and up are fed straight to onTouchEvent at mid-screen height, so
                    // the view handles them as a drag.
                    MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, downX, ScreenUtil.getScreenHeight() / 2, 0);
                    slidingArcView.onTouchEvent(motionEvent);
                    motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, upX, ScreenUtil.getScreenHeight() / 2, 0);
                    slidingArcView.onTouchEvent(motionEvent);
                    motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, upX, ScreenUtil.getScreenHeight() / 2, 0);
                    slidingArcView.onTouchEvent(motionEvent);
                }
                return true;
            }
        });
    }

    /**
     * 根据计划种类选择背景图片
     *
     * @param pickTitle 计划标题
     */
    private void updateBackgroundPic(String pickTitle) {
        // Holds a mipmap resource id; pic_apply stays for a null title or any title not listed
        // below.
        int color = R.mipmap.pic_apply;
        if (pickTitle != null) {
            switch (pickTitle) {
                case "跑步规划":
                    color = R.mipmap.pic_run;
                    break;
                case "骑行规划":
                    color = R.mipmap.pic_qixing;
                    break;
                case "登山规划":
                    color = R.mipmap.pic_climbing;
                    break;
                case "游泳规划":
                    color = R.mipmap.pic_swiming;
                    break;
                case "垂钓规划":
                    color = R.mipmap.pic_fishing;
                    break;
                case "郊游规划":
                    color = R.mipmap.pic_jiaoyou;
                    break;
                case "晾晒规划":
                    color = R.mipmap.pic_liangshai;
                    break;
                default:
                    break;
            }
        }
        backgroundLayout.setBackgroundResource(color);
    }

    private void initData() {
        Intent intent = getIntent();
        final ProductDetail productDetail = (ProductDetail) intent.getSerializableExtra("one_day_detail");
        dayPosition = (int) intent.getSerializableExtra("position");
        title = (String) intent.getSerializableExtra("title");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        if (productDetail != null) {
            // When the data fails bindProductDetail's checks the method stops here, leaving the
            // selector without data.
            if (!bindProductDetail(productDetail))
                return;
            Log.e("productDetail", "productDetail !=null");
        }
        // Parallel lists for the selector: entry i of each describes slot i of the selected day in
        // the first series.
        ArrayList<String> timeDatas = new ArrayList<>();
        ArrayList<String> levleDatas = new ArrayList<>();
        //防止数组越界
        if (productDetail == null || dayPosition >= productDetail.getOuts().get(0).getParas().size()) {
            ToastHelper.makeText(this, "数据异常！！", Toast.LENGTH_SHORT).show();
        } else {
            //滑动指示条的时间数据和等级
            List<ProductDetail.OutsBean.ParasBean> parasBeans = productDetail.getOuts().get(0).getParas().get(dayPosition);
            for (int i = 0; i < parasBeans.size(); i++) {
                // Slot time is the day's base timestamp plus the slot's lead in hours; e.g. a lead
                // of "3" adds 10,800,000 ms.
                long time = productDetail.getOuts().get(0).getDatDate() + Integer.parseInt(productDetail.getOuts().get(0).getParas().get(dayPosition).get(i).getLead()) * 60 * 60 * 1000;//产品指定时间
                // A slot within 30 minutes either side of now reads "现在"; others are formatted as
                // HH:mm in the default time zone.
                if (Math.abs(System.currentTimeMillis() - time) >= 30 * 60 * 1000) {//产品指定时间与当前时间相差不少于30分钟
                    Date date = new Date(time);//毫秒数
                    timeDatas.add(new SimpleDateFormat("HH:mm").format(date));
                } else {
                    timeDatas.add("现在");
                }
                int levleData = productDetail.getOuts().get(0).getParas().get(dayPosition).get(i).getVal();
                // Values up to 4 grade as 差, 5 and 6 as 良, 7 and above as 优.
                if (levleData <= 4) {
                    levleDatas.add("差");

                } else if (levleData >= 5 && levleData <= 6) {
                    levleDatas.add("良");

                } else if (levleData >= 7) {
                    levleDatas.add("优");

                }

            }
            slidingArcView.setData(timeDatas, levleDatas);
        }


    }

    /**
     * 显示详情页面的时间轴、折线图和显示描述部分
     *
     * @param detail 产品详情
     * @return 数据是否有效
     */
    public boolean bindProductDetail(final ProductDetail detail) {
        // Clearing both containers first means a repeated call rebuilds the charts and labels
        // instead of adding to the old ones.
        chartLayout.removeAllViews();
        labelLayout.removeAllViews();
        int lineColor = LineColorPrefs.getColor(this);
        List<ProductDetail.OutsBean> list = detail.getOuts();
        // This check compares dayPosition with the day count of the first out before any row is read.
        if (dayPosition >= list.get(0).getParas().size()) {
            ToastHelper.makeText(this, "数据异常！！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // min starts at the slot count of the selected day in the first series and drops to
            // any series' day count that is smaller; e.g. 8 slots with series of 5 and 3 days give
            // min 3, so dayPosition 3 is rejected and 2 passes.
            int min = list.get(0).getParas().get(dayPosition).size();
            for (ProductDetail.OutsBean out :
                    list) {
                min = out.getParas().size() < min ? out.getParas().size() : min;
            }
            Log.e("min", min + "");
            if (dayPosition >= min) {
                ToastHelper.makeText(this, "数据异常！！", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The header is built before the charts because it sets currentIndex, which each chart
            // reads through setShowN.
            LinearLayout timeHeadLayout = createTimeHeader(list);
            chartLayout.addView(timeHeadLayout);
            int nextViewTopY = DensityUtils.dp2px(this, 20);
            for (ProductDetail.OutsBean out :
                    list) {
                // Drops trailing day lists so no series keeps more than min days; this changes the
                // passed-in detail, which initData reads afterwards.
                for (int i = out.getParas().size(); i > min; i--) {
                    out.getParas().remove(i - 1);
                }
            }
            // Orders slots by ascending value so Collections.max and min below return a day's
            // highest and lowest slot.
            Comparator<ProductDetail.OutsBean.ParasBean> comparator = new Comparator<ProductDetail.OutsBean.ParasBean>() {
                @Override
                public int compare(ProductDetail.OutsBean.ParasBean lhs, ProductDetail.OutsBean.ParasBean rhs) {
                    return lhs.getVal() - rhs.getVal();
                }
            };
            /**
             * 坐标信息
             */
            for (int i = 1; i < list.size(); i++) {//跳过第0项
                ProductDetail.OutsBean item = list.get(i);
                int type = item.getStyle();
                System.out.println("名字 = " + item.getProName() + "------type = " + type);
                // Style 0 gets no label; style 2 labels are 55 dp high and others 100 dp, the same
                // heights their charts get, so labels stay level with their charts.
                if (type != 0) {
                    TextView nameView = new TextView(this);
                    nameView.setText(item.getProName() + "\n(" + item.getUnit() + ")");
                    RelativeLayout.LayoutParams rlp;
                    if (type == 2) {
                        rlp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 55));
                    } else {
                        rlp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 100));
                    }
                    rlp.topMargin = nextViewTopY;
                    nameView.setLayoutParams(rlp);
                    System.out.println("名 = " + item.getProName() + "------尾部对齐");
                    nameView.setGravity(Gravity.BOTTOM);
                    nameView.setTextSize(12);
                    labelLayout.addView(nameView);
                    // Each label starts where the last ended; e.g. styles 1, 2, 1 give top margins
                    // of 20, 120 and 175 dp.
                    nextViewTopY += rlp.height;
                    // The bottom gravity stays for styles 2 and 3; styles 1 and 4 are centred
                    // vertically instead.
                    if (type == 1) {
                        nameView.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    if (type == 4) {
                        nameView.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    if (type == 2) {
                        nameView.setGravity(Gravity.BOTTOM);
                    }
                }
            }
            // Reset so the charts stack from the same 20 dp start as the labels.
            nextViewTopY = DensityUtils.dp2px(this, 20);
            lineCharViews = new ArrayList<>();
            /**
             * 直观的视图效果(i<list.size())
             */
            for (int i = 1; i < list.size(); i++) {//跳过第0项
                ProductDetail.OutsBean item = list.get(i);
                int type = item.getStyle();
                int maxValue = Collections.max(item.getParas().get(dayPosition), comparator).getVal();//指定时间段的最大值
                int mlValue = Collections.min(item.getParas().get(dayPosition), comparator).getVal();//指定时间段的最小值
                LineCharView lineCharView = new LineCharView(this).setDividerSize(3)
                        .setFillColor(lineColor).setShowGuides(true).setLineColor(Color.LTGRAY)
                        .setColumnWidth(DensityUtils.dp2px(this, 30));
                lineCharView.setSelectedPosition(dayPosition);
                lineCharView.setShowN(currentIndex);
                if (dayPosition == 0) {
                    lineCharView.setShouldFocus(true);
                }
                // Flags mark the top and bottom chart; with a single chart series it is flagged
                // first and not last, because the first branch wins.
                if (i == 1) {
                    lineCharView.setFirstLineCharView(true);
                    lineCharView.setLastLineCharView(false);
                } else if (i == list.size() - 1) {
                    lineCharView.setFirstLineCharView(false);
                    lineCharView.setLastLineCharView(true);
                } else {
                    lineCharView.setFirstLineCharView(false);
                    lineCharView.setLastLineCharView(false);
                }

                if (type == 0) {
                    lineCharView.setShowGuides(false).setMaxY(10);
                    lineCharView.setBackgroundColor(Color.BLUE);
                } else if (type == 1) {
                    // Style 1 pads by the full spread above and half below; e.g. max 30 and min 20
                    // give a y range of 15 to 40.
                    lineCharView.setPointRadius(DensityUtils.dp2px(this, 3)).setMaxY(maxValue + 1.0f * (maxValue - mlValue)).setMinY(mlValue + 0.5f * (mlValue - maxValue));
                } else if (type == 2) {
                    // Style 2 pads half the spread on each side, so the same values give 15 to 35.
                    lineCharView.setPointRadius(DensityUtils.dp2px(this, 5)).setMaxY(maxValue + 0.5f * (maxValue - mlValue)).setMinY(mlValue + 0.5f * (mlValue - maxValue));
                } else if (type == 3) {
                    // Style 3 uses a fixed 0 to 360 range with a direction icon at each point.
                    lineCharView.setIconResource(R.mipmap.home_direction).setLabelOffset(DensityUtils.dp2px(this, 18)).setPointRadius(DensityUtils.dp2px(this, 13)).setFillStrokeWidth(DensityUtils.dp2px(this, 1)).setMaxY(360).setMinY(0);
                } else if (type == 4) {
                    // Style 4 has a fixed floor of 1000 and pads only the top by half the spread.
                    lineCharView.setFillStrokeWidth(DensityUtils.dp2px(this, 1)).setMaxY(maxValue + 0.5f * (maxValue - mlValue)).setMinY(1000);
                }
                RelativeLayout.LayoutParams rlp;
                if (type == 2) {
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 55));
                } else {
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 100));
                }
                // Style-0 charts use fixed margins and do not advance nextViewTopY.
                if (type == 0) {
                    rlp.topMargin = DensityUtils.dp2px(this, 5);
                    rlp.bottomMargin = DensityUtils.dp2px(this, 30);
                } else {
                    rlp.topMargin = nextViewTopY;
                }
                lineCharView.setLayoutParams(rlp);
                // A style-0 chart is only logged and never added to chartLayout, yet it is still
                // kept in lineCharViews and so gets scroll updates.
                if (type == 0) {
                    Log.e("best", detail.getProductplusindex().getBest() + "-");
                } else {
                    chartLayout.addView(lineCharView);
                    nextViewTopY += rlp.height;
                    lineCharView.setValue(item);
                }
                lineCharViews.add(lineCharView);
            }
            // Only the first chart, that of series 1, reports selections.
            if (lineCharViews.size() > 0)
                lineCharViews.get(0).setOnSelectedItemListener(new LineCharView.SelectedItemListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The chart index is shifted by two to reach the matching item in the
                        // selector's view list.
                        slidingArcView.setItemSelected(index + 2);
                        String grade = ((SlidingArcView.ItemView) slidingArcView.getViews().get(index + 2)).getGradeView().getText();
                        // The selector item's grade picks the description: level1 for 差, level5
                        // for 良, level7 for 优; any other text leaves it unchanged.
                        if (grade.equals("差")) {
                            levelDescView.setText(detail.getProductplusindex().getLeveldes().getLevel1());
                        } else if (grade.equals("良")) {
                            levelDescView.setText(detail.getProductplusindex().getLeveldes().getLevel5());
                        } else if (grade.equals("优")) {
                            levelDescView.setText(detail.getProductplusindex().getLeveldes().getLevel7());
                        }
                    }
                });
            productScrollView.setScrollListener(new ObservableScrollView.OnScrollListener() {
                @Override
                public void onUserScroll() {
                    int realx = productScrollView.getScrollX();
                    int allx = productScrollView.getScrollRange();
                    // Maps the scroll view's offset to the same fraction of the selector's range
                    // and subtracts the selector's offset; e.g. 150 of 600 with a 400 range gives
                    // 100, so from 60 it scrolls by 40. Multiplying before dividing keeps the
                    // integer fraction from becoming 0.
                    int x = realx
                            * slidingArcView.getScrollRange() / allx - slidingArcView.getCurrentScrollX();
                    slidingArcView.scrollByTouch(x);
                }

                @Override
                public void onScrollSettled() {
                    // When scrolling stops every chart, style 0 included, gets the final offset
                    // and is redrawn.
                    for (LineCharView view : lineCharViews) {
                        view.setShowx(productScrollView.getScrollX());
                        view.refresh();
                    }
                }
            });
            slidingArcView.setActiveScrollListener(new SlidingArcView.OnActiveScrollListener() {
                @Override
                public void onActiveScroll() {
                    // The reverse mapping: the selector's fraction of its range becomes a target
                    // offset in the scroll view, applied as a delta.
                    int x = slidingArcView.getCurrentScrollX() * productScrollView.getScrollRange() / slidingArcView.getScrollRange() - productScrollView.getScrollX();
                    productScrollView.simulateScrollBy(x);
                }
            });
            return true;
        }

    }

    /**
     * 创建折线图的时间轴
     *
     * @param list 产品各项数据
     * @return 时间轴布局
     */
    private LinearLayout createTimeHeader(List<ProductDetail.OutsBean> list) {
        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // One params object, 30 dp by 14 dp, is shared by every cell, matching the 30 dp column
        // width given to the charts.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 14));
        for (int i = 0; i < list.get(0).getParas().get(dayPosition).size(); i++) {
            TextView tv = new TextView(this);
            tv.setTextSize(10);
            //将指定时间和当前时间进行比较 30分钟之后取固定时间，30分钟以内取现在
            long time = list.get(0).getDatDate() + Integer.parseInt(list.get(0).getParas().get(dayPosition).get(i).getLead()) * 60 * 60 * 1000;//产品指定时间
            if (Math.abs(System.currentTimeMillis() - time) >= 30 * 60 * 1000) {//产品指定时间与当前时间相差不少于30分钟
                Date date = new Date(time);//毫秒数
                tv.setText(new SimpleDateFormat("HH:mm").format(date));
            } else {
                tv.setText("现在");
                System.out.println("现在的位置dayIndex = " + dayPosition);
                // Only day 0 records the current slot; when several slots fall within 30 minutes
                // of now, the last one is kept.
                if (dayPosition == 0) {
                    currentIndex = i;
                    System.out.println("现在的位置currentFocus = " + i);
                }
            }
            Log.e("yaosu", " --- 1 == " + tv.getText());

            tv.setGravity(Gravity.CENTER);
            linear.addView(tv, rlp);
        }
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 14));
        linear.setLayoutParams(llp);
        linear.setPadding(DensityUtils.dp2px(this, 15), 0, 0, 0);
        return linear;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
