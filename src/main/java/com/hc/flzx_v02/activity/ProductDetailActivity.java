/*
 * Shows one planning product's multi-day forecast. The detail is read from the local cache under
 * the product id plus "-detail", or requested through the presenter when the cache has nothing.
 * showProductDetail, the ProductView callback, stores and binds what the request returns.
 * bindDetail turns the first "outs" entry into one AirDescription per day and shows the same list
 * in a horizontal grade strip and a vertical RecyclerView. Two listeners keep the strip and the
 * list scrolled in proportion to each other, and selecting a strip item updates the description
 * text and highlights the matching row. The toolbar edit button opens the edit screen, and its
 * result is bound and cached without a new request.
 */
package com.hc.flzx_v02.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.AirDescriptionAdapter;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.ProductDetailPresenter;
import com.hc.flzx_v02.view3.ProductView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.DateTextUtils;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.view.CombineScrollRecyclerView;
import com.hc.flzx_v02.view.GradeProgressHorizontalScrollView;
import com.hc.flzx_v02.view.GradeProgressView;
import com.hc.library.binding.ViewId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 产品规划详情界面 , 交互：空气质量评分等级实现联动选中
 */
public class ProductDetailActivity extends SpecialToolBarActivity implements ProductView {
    /**
     * Request code passed to startActivityForResult from the edit button; onActivityResult only
     * handles results that carry this code.
     */
    private static final int REQUEST_EDIT = 1;
    @ViewId(viewId = R.id.tv_desc)
    TextView descText; // 详细介绍
    @ViewId(viewId = R.id.hscr)
    GradeProgressHorizontalScrollView gradeScroll;
    @ViewId(viewId = R.id.rcy2)
    CombineScrollRecyclerView combineRecycler;
    @ViewId(viewId = R.id.fl)
    FrameLayout bgContainer;


    /**
     * Created in initEvents; updateAdapter does nothing while this is null, so initEvents must run
     * before any bindDetail call.
     */
    AirDescriptionAdapter adapter;
    /**
     * Set by bindDetail and passed as a whole to the one-day screen when a row is clicked.
     */
    ProductDetail productDetail;
    LinearLayoutManager layoutManager;
    /**
     * Replaced on every bindDetail. The grade strip, the adapter and the selection listener all
     * index into this same list, so its order is the day order everywhere.
     */
    List<AirDescription> gradeList = new ArrayList<>();
    //缓存类（缓存到本地，保留时间）
    private CacheManager cache;
    // 当前选中的产品
    private Product product;
    //产品Presenter
    private ProductDetailPresenter presenter;
    // 屏幕信息类
    private DisplayMetrics displayMetrics;
    /**
     * The activity itself, kept so the click listener in setupToolbar can check the login state
     * and start the login screen.
     */
    private Context context;
    /**
     * Looked up in bindDetail, which gives it a one-shot layout listener.
     */
    private RelativeLayout weatherContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before the title bar and content view are made transparent and
        // before the @ViewId fields are used below.
        super.onCreate(savedInstanceState);
        setupStatusBar(this);

        setContentView(R.layout.layout_guihua);
        getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        getContentView().setBackgroundColor(Color.TRANSPARENT);
        context = this;
        // 1.获取数据
        product = (Product) getIntent().getExtras().get("product");
        // 2.设置Title
        String proName = product.getProName();
        setTitle(proName);
        // 3.根据产品类型设置背景
        applyCoverForType(proName);

        // Fills the metrics with the default display's size.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 4.构建Presenter
        presenter = new ProductDetailPresenter(this, this);

        //缓存
        cache = CacheManager.get(this);

        //初始化事件
        initEvents();

        //优先从缓存读取，没有则请求网络
        ProductDetail detail = (ProductDetail) cache.getAsObject(product.getProId() + "-detail");
        // A cache miss goes to the network, whose reply arrives later in showProductDetail. A hit
        // binds at once and makes no request.
        if (detail == null) {
            Log.d("ProductDetailActivity", "----can't get the cached Object !");
            // The user id and location come from the app-wide holder, and the coordinates are
            // narrowed to float for the presenter.
            loadFromNetwork(AppContextHolder.peekInstance().getUser().getUserId(), product, (float) AppContextHolder.peekInstance().getLongitude(), (float) AppContextHolder.peekInstance().getLatitude());

        } else {
            Log.d("ProductDetailActivity", "----be ready to bind datas from cache in views !");

            // 第一次从缓存中加载
            bindDetail(detail);
        }
    }

    /**
     * Picks the header background by an exact match on the product name. A null name or any name
     * not listed keeps pic_apply.
     */
    private void applyCoverForType(String proName) {
        int cover = R.mipmap.pic_apply;
        if (proName != null) {
            switch (proName) {
                case "跑步规划":
                    cover = R.mipmap.pic_run;
                    break;
                case "骑行规划":
                    cover = R.mipmap.pic_qixing;
                    break;
                case "垂钓规划":
                    cover = R.mipmap.pic_fishing;
                    break;
                case "登山规划":
                    cover = R.mipmap.pic_climbing;
                    break;
                case "晾晒规划":
                    cover = R.mipmap.pic_liangshai;
                    break;
                case "郊游规划":
                    cover = R.mipmap.pic_jiaoyou;
                    break;
                case "游泳规划":
                    cover = R.mipmap.pic_swiming;
                    break;
            }
        }
        bgContainer.setBackgroundResource(cover);
    }


    /**
     * Returns without a request or a hint when there is no user id or product. Otherwise the hint
     * shown here is hidden again in showProductDetail.
     */
    private void loadFromNetwork(String uid, Product product, float longitude, float latitude) {
        if (uid == null || product == null)
            return;
        showHint();
        Log.d("ProductDetailActivity", "----get datas by network !");
        presenter.showProductPosition(uid, product, longitude, latitude);
    }

    /**
     * The list callback of ProductView has nothing to show on this screen.
     */
    @Override
    public void showProductList(ListResult<Product> list) {

    }

    /**
     * Hands the current gradeList to the RecyclerView adapter.
     */
    private void updateAdapter() {
        if (adapter == null || gradeList == null)
            return;
        adapter.setItems(gradeList);
    }

    /**
     * Rebuilds the grade strip from gradeList, one inflated item per day.
     */
    private void populateGradeViews() {
        Log.e("数据加工2", "list.size() = " + gradeList.size());
        if (gradeScroll == null)
            gradeScroll = (GradeProgressHorizontalScrollView) findViewById(R.id.hscr);

        // On a second bind, for example after an edit, the old items are removed and the strip's
        // own state is reset, so the new days replace the old ones instead of being added after
        // them.
        if (gradeScroll.getChildCount() > 0) {
            gradeScroll.removeAllViews();
            gradeScroll.reset();
        }

        if (gradeList != null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < gradeList.size(); i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.scroll_grade_progress_item, null);
                TextView tv = (TextView) itemView.findViewById(R.id.tv_date);
                String date_str = gradeList.get(i).getDate();
                // Dates are built as weekday + "/" + month-day. Only the first slash becomes a
                // line break, so the weekday and the month-day show on two lines and any slash
                // inside the month-day stays.
                date_str = date_str.replaceFirst("/", "\n");
                tv.setText(date_str);

                GradeProgressView gradeProgressView = (GradeProgressView) itemView.findViewById(R.id.gpv);
                gradeProgressView.setGradeProgressViewText(gradeList.get(i).grade);
                // The size is the numeric grade (1, 5 or 10) from buildGrades.
                gradeProgressView.setGradeProgressViewSize(gradeList.get(i).getProgressSize());

                // The item goes into the row layout and is also registered with the strip.
                // Registration follows list order, so the index reported by onItemSelected equals
                // the gradeList index.
                layout.addView(itemView);
                gradeScroll.addItem(gradeProgressView);
            }
            gradeScroll.setChildView(layout);
            gradeScroll.postInvalidate();
        }
    }

    /**
     * 给各个列表或RecyclerView添加滚动联动效果。
     */
    private void initEvents() {
        Log.d("ProductDetailActivity", "initEvent on views:RecyclerView、HorizonScrollView");
        // RecyclerView Adapter
        adapter = new AirDescriptionAdapter(this);
        // A row click opens the one-day screen with the whole detail, the clicked position and the
        // product name under the three bundle keys.
        adapter.setOnItemClickListener(new AirDescriptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击一天弹出的activity
                System.out.println("编辑 --具体一天 " + productDetail.toString());
                System.out.println("编辑 --具体一天 " + position);
                System.out.println("编辑 --具体一天 " + product.getProName());
                System.out.println("编辑 --具体一天 " + product.toString());
                AppUtils.startActivity(ProductDetailActivity.this, ProductDetailForOneDayActivity.class,
                        AppUtils.createBundle(
                                new String[]{"one_day_detail", "position", "title"},
                                productDetail, position, product.getProName()));
            }
        });


        // RecyclerView LayoutManager
        layoutManager = new LinearLayoutManager(this);

        combineRecycler.setLayoutManager(layoutManager);
        combineRecycler.setAdapter(adapter);

        //设置联动滚动监听（注意以下参数是使用的滚动条滚动的距离）
        combineRecycler.setScrollViewListener(new CombineScrollRecyclerView.ScrollViewListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                int scrollXlen = gradeScroll.getChildAt(0).getWidth() - gradeScroll.getWidth();
                int scrollYlen = combineRecycler.getChildAt(0).getHeight() * combineRecycler.getAdapter().getItemCount() - combineRecycler.getHeight();
                // Example: strip content 1000 wide and view 400 gives scrollXlen 600; rows 100
                // high × 10 with a 500-high list gives scrollYlen 500. A custom scroll y of 250
                // gives 250 × 600 / 500 = 300. The multiplication comes first, so integer division
                // does not truncate the ratio to zero.
                int scrollX = combineRecycler.getCustomScrollY() * scrollXlen / scrollYlen;
                // The strip is moved by the difference from its current position, not to an
                // absolute position.
                int xOffset = scrollX - gradeScroll.getScrollX();
                Log.e("ttt", "rcy.getScrollY() = " + combineRecycler.getScrollY());
                Log.e("ttt", "rcy.getCustomScrollY() = " + combineRecycler.getCustomScrollY());
                Log.e("ComBineScrollTest", "rcyView#onScrollChanged = " + scrollX + " , " + scrollYlen + ", " + xOffset + " , " + scrollXlen);
                gradeScroll.scrollByWithTouch(xOffset, 0);
            }
        });

        // gradeScroll滚动后，选中的状态则改变
        gradeScroll.setOnItemSelectedListener(new GradeProgressHorizontalScrollView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, int extra) {
                // The description only changes for an index inside the list whose text is
                // non-null; otherwise the previous text stays.
                if (gradeList != null && index < gradeList.size() && index >= 0 && gradeList.get(index).airdes != null)
                    descText.setText(gradeList.get(index).airdes);

                // Only the children currently attached to the RecyclerView are restyled. The
                // adapter position is compared instead of the child index because recycled
                // children do not start at position 0.
                for (int i = 0; i < combineRecycler.getChildCount(); i++) {
                    View view = combineRecycler.getChildAt(i);
                    int pos = combineRecycler.getChildAdapterPosition(view); // 以pos为准
                    if (pos == index) {
                        view.findViewById(R.id.selected_bg).setBackgroundResource(R.mipmap.btn_xuanzhe);
                    } else {
                        view.findViewById(R.id.selected_bg).setBackgroundResource(R.mipmap.btn_unselected);
                    }
                }
            }
        });


        // The inverse of the list listener. With the numbers above, a strip scroll x of 300 gives
        // 300 × 500 / 600 = 250, and the list is moved by the difference from its custom scroll y.
        gradeScroll.setScrollViewListener(new GradeProgressHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int scrollXlen = gradeScroll.getChildAt(0).getWidth() - gradeScroll.getWidth();
                int scrollYlen = combineRecycler.getChildAt(0).getHeight() * combineRecycler.getAdapter().getItemCount() - combineRecycler.getHeight();

                int scrollY = gradeScroll.getScrollX() * scrollYlen / scrollXlen;
                int yOffset = scrollY - combineRecycler.getCustomScrollY();

                Log.e("ComBineScrollTest", "onScrollChanged = " + scrollY + " , " + scrollYlen + ", " + yOffset + " , " + scrollXlen);
                combineRecycler.scrollByWithTouch(0, yOffset);
            }
        });
    }

    @Override
    public void showProductDetail(ProductDetail detail) {
        // The hint from loadFromNetwork is hidden before the null check, so it also goes away when
        // nothing is bound.
        hideHint();

        System.out.println("钟----将网络数据缓存");

        //将服务器上的详情数据缓存
        if (detail != null && product.getProId() != null) {
            // A null detail or a null product id skips both caching and binding.
            Log.d("ProductDetailActivity", "----save the datas  from network in cache!");
            // 缓存一小时
            cache.put(product.getProId() + "-detail", detail, 60 * 60);

            bindDetail(detail);
        }
    }

    /**
     * Order matters: the list is built first, then the strip and the adapter read it, and the
     * layout adjustment is queued last.
     */
    private void bindDetail(ProductDetail detail) {

        productDetail = detail;
        Log.e("数据加工", detail.toString());
        // 1.数据 加工处理。
        gradeList = buildGrades(detail);

        // 2.将数据绑定到等级控件
        Log.d("ProductDetailActivity", "----bind the datas in Views!");
        populateGradeViews();

        // 3.更新适配器
        updateAdapter();

        //布局完成后调整描述的上边距，并让等级控件高度充满容器
        weatherContainer = (RelativeLayout) findViewById(R.id.weather_container_guihua);
        // Each call adds a new listener, and the listener removes itself after the first layout
        // change it sees.
        weatherContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // The work is posted so that it runs after the current layout pass, when
                // descText.getTop() holds its laid-out position.
                weatherContainer.post(new Runnable() {

                    @Override
                    public void run() {
                        // The description's current top becomes its fixed top margin. Dropping the
                        // container's gravity then keeps it in place while the grade strip is
                        // stretched to the container height.
                        int descTopY = descText.getTop();
                        ((RelativeLayout.LayoutParams) descText.getLayoutParams()).topMargin = descTopY;
                        ((RelativeLayout.LayoutParams) gradeScroll.getLayoutParams()).height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        weatherContainer.setGravity(Gravity.NO_GRAVITY);
                        gradeScroll.requestLayout();
                    }
                });
                weatherContainer.removeOnLayoutChangeListener(this);
            }
        });

    }


    /**
     * The error text is not shown.
     */
    @Override
    public void showProductError(String exception) {
    }

    /**
     * 不需要下拉刷新功能
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }


    /**
     * 根据业务转换成界面数据
     */
    public List<AirDescription> buildGrades(ProductDetail detail) {
        List<AirDescription> grades = new ArrayList<>();
        for (int i = 0; i < detail.getOuts().get(0).getParas().size(); i++) {
            AirDescription airDescription = new AirDescription();

            // 业务部分处理
            System.out.println("###################天数 = " + i);
            // item[0] = grade ; item[1] = startTime; item[2] = endTime
            int[] item = computeBestHours(detail.getOuts().get(0).getParas().get(i), detail.getOuts().get(0).getDatDate());
            // The grade is always 1, 5 or 10, so the branches below yield 差 for 1, 良 for 5 and 优
            // for 10, each paired with the matching level text.
            int grade = item[0];
            System.out.println("processDatas--grade = " + grade);

            // 最佳时间段计算
            int startTime = item[1];
            int endTime = item[2];
            // computeBestHours returns -1 for both ends when no hour reached the top level.
            if (startTime == -1 && endTime == -1) {
                airDescription.setBestClock("无最佳时间");
            } else {
                // The end hour is inclusive, so one is added for the display. Example: start 8,
                // end 11 gives "08:00-12:00". Single digits get a leading zero.
                airDescription.setBestClock((startTime <= 9 ? "0" : "") + startTime + ":00-" + ((endTime + 1) <= 9 ? "0" : "") + (endTime + 1) + ":00");
            }

            // 获取日期
            long currentTime = detail.getOuts().get(0).getDatDate() + Integer.parseInt(detail.getOuts().get(0).getParas().get(i).get(0).getLead()) * 60 * 60 * 1000;
            System.out.println("processDatas--lead = " + detail.getOuts().get(0).getParas().get(i).get(0).getVal());
            System.out.println("processDatas--val = " + detail.getOuts().get(0).getParas().get(i).get(0).getVal());
            System.out.println("processDatas--currentTime = " + currentTime);
            // The weekday and the month-day are joined with "/", which populateGradeViews later
            // turns into a line break.
            airDescription.setDate(DateUtils.formatDateTime(this, currentTime, DateUtils.FORMAT_SHOW_WEEKDAY) + "/" + DateTextUtils.formatMonthDay(new Date(currentTime)));

            // 设置等级
            if (grade <= 4) {
                airDescription.setGrade("差");
                airDescription.setAirdes(detail.getProductplusindex().getLeveldes().getLevel1());
            } else if (grade >= 5 && grade <= 6) {
                airDescription.setGrade("良");
                airDescription.setAirdes(detail.getProductplusindex().getLeveldes().getLevel5());
            } else if (grade >= 7) {
                airDescription.setGrade("优");
                airDescription.setAirdes(detail.getProductplusindex().getLeveldes().getLevel7());
            }
            airDescription.setProgressSize(grade);
            grades.add(airDescription);
        }
        return grades;
    }

    /**
     * 计算最长连续相同等级的时间区间，可用于表示等级为1的时间区间, 等级为5的时间区间, 等级为10的时间区间。
     */
    public String findLongestRun(int[] grades, int level) {
        int run = 0;
        int longestRun = 0;
        int end = -1;
        for (int i = 0; i < grades.length; i++) {
            if (grades[i] == level) run++;
            else run = 0;
            if (run > longestRun) {
                longestRun = run;
                end = i;
            }
        }
        Log.e("perhour--最长连续", level + "长度 = " + longestRun + "结束坐标 = " + end);
        return longestRun + "#" + end;
    }


    /**
     * 默认24个小时(数据长度不能超过24小时)
     */
    private int[] computeBestHours(List<ProductDetail.OutsBean.ParasBean> para, long datDate) {
        int lowCount = 0; // 等级1的的小时数
        int middleCount = 0; // 等级5的小时数
        int highCount = 0; // 等级10的小时数

        int grade = 0;
        // Hours with no entry stay 0. That value matches no level, so gaps break the runs.
        int[] gradePerHour = new int[24]; // 存放从0到23每个点的等级


        // 辅助类（等级1、5、10各自最长连续的长度和结束坐标）
        GradeContinuityHour[] hourArray = new GradeContinuityHour[3];
        for (int i = 0; i < hourArray.length; i++) {
            hourArray[i] = new GradeContinuityHour(0, -1, 0);
        }

        int startTime = -1;
        int endTime = -1;

        // a.分别统计每个小时的等级和各等级的小时数
        for (int j = 0; j < para.size(); j++) {
            int lead = Integer.parseInt(para.get(j).getLead());
            int val = para.get(j).getVal();


            // Each entry is written to the slot for the hour k taken from lead, so the slots
            // stay within gradePerHour whatever hour the day's entries begin at.
            int k = lead % 24;
            if (val <= 4) {
                gradePerHour[k] = 1;
                lowCount++;
            } else if (val >= 5 && val <= 6) {
                gradePerHour[k] = 5;
                middleCount++;
            } else if (val >= 7) {
                gradePerHour[k] = 10;
                highCount++;
            }
            Log.e("perhour", "小时 = " + k + " , level = " + lead + " , val = " + gradePerHour[k]);

        }

        // 查找等级的最大的
        if (lowCount > middleCount) {
            if (lowCount > highCount) {
                grade = 1;
            } else {
                grade = 10;
            }
        } else {
            if (middleCount > highCount) {
                grade = 5;
            } else {
                grade = 10;
            }
        }

        // 循环次数（查找每种等级持续的时间需要循环三次）
        for (int x = 0; x < 3; x++) {
            int level = (x == 0 ? 1 : (x == 1 ? 5 : 10));
            String tempString = findLongestRun(gradePerHour, level);
            String[] item = tempString.split("#");
            int longestRun = Integer.parseInt(item[0]);
            int end = Integer.parseInt(item[1]);
            // The stored grade is the index plus one, not the level; only count and end are read
            // afterwards.
            hourArray[x].grade = x + 1;
            hourArray[x].count = longestRun;
            hourArray[x].end = end;
        }


        // 获取等级10的最长持续的时间，计算,hourArray[2]代表等级10的长度 和结束坐标
        if (hourArray[2].count > 0) {
            int end = hourArray[2].end;
            // Example: a run ending at hour 15 with count 4 starts at 12, and buildGrades shows it
            // as "12:00-16:00".
            int start = end - hourArray[2].count + 1;
            endTime = end;
            startTime = start;
        }

        Log.e("perhour", "grade = " + grade + " , startTime = " + startTime + " , endTime = " + endTime);
        // 返回等级、最佳时间段的开始小时和结束小时
        return new int[]{grade, startTime, endTime};
    }

    /**
     * Holds one level's longest consecutive run as its length and its end hour. The starting
     * values (0, -1, 0) mean that no run was found yet.
     */
    private class GradeContinuityHour {
        private int grade = 0;
        private int end = -1;
        private int count = 0;

        public GradeContinuityHour(int grade, int end, int count) {
            this.grade = grade;
            this.end = end;
            this.count = count;
        }

        @Override
        public String toString() {
            return "GradeContinuityHour{" +
                    "grade=" + grade +
                    ", end=" + end +
                    ", count=" + count +
                    '}';
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * 每一天的等级描述数据
     */
    public static class AirDescription {
        //等级
        private String grade;

        //最佳时辰
        private String bestClock;
        /**
         * Holds "weekday/month-day", which the strip item shows on two lines.
         */
        private String date;
        /**
         * The level description that goes into descText when this day is selected.
         */
        private String airdes;
        /**
         * The numeric level (1, 5 or 10) used for the size of the grade item.
         */
        private int progressSize;

        public AirDescription(String grade, String bestClock, String date, String airdes, int progressSize) {
            this.grade = grade;
            this.bestClock = bestClock;
            this.date = date;
            this.airdes = airdes;
            this.progressSize = progressSize;
        }

        /**
         * buildGrades starts from this empty instance and fills it through the setters.
         */
        public AirDescription() {
        }

        @Override
        public String toString() {
            return "AirDescription{" +
                    "grade='" + grade + '\'' +
                    ", bestClock='" + bestClock + '\'' +
                    ", date='" + date + '\'' +
                    ", airdes='" + airdes + '\'' +
                    ", progressSize=" + progressSize +
                    '}';
        }

        public int getProgressSize() {
            return progressSize;
        }

        public void setProgressSize(int progressSize) {
            this.progressSize = progressSize;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getBestClock() {
            return bestClock;
        }

        public void setBestClock(String bestClock) {
            this.bestClock = bestClock;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAirdes() {
            return airdes;
        }

        public void setAirdes(String airdes) {
            this.airdes = airdes;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化Toolbar，并创建编辑按钮
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // A guest is sent to login. A logged-in user gets the edit screen with a type label and
        // the current product, and the result returns under REQUEST_EDIT.
        setRightText("编辑");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first element of the session state is read as the logged-in flag, so that
                // element must be a Boolean.
                if (!(boolean) UserSessionStore.getUserState(context)[0]) {
                    LoginActivity.start(context);
                } else {//更改
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailActivity.this, CustomProductActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CustomProductActivity2.EXTRA_KEYS[1], "规划类型Activity");
                    bundle.putSerializable(
                            CustomProductActivity2.EXTRA_KEYS[0], ProductDetailActivity.this.product
                    );
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("编辑--标记码：requestCode = +" + requestCode + " , resultCode = " + resultCode);
        // Only an OK result for the edit request with data is handled; cancelled or other results
        // leave the screen unchanged.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            ProductEdit edit = (ProductEdit) data.getSerializableExtra("edit");
            System.out.println("编辑--处理编辑跟新的数据：");
            if (edit != null) {
                // i.不重新请求真实数据，处理显示
                //新的proId
                product.setProId(edit.getTagObject().getProduct().getProId());

                //数据处理....
                System.out.println("编辑--处理编辑跟新的数据--保存#跟新：");
                // The edited data is bound directly, and no network request is made.
                if (edit.getTagObject().getData() != null)
                    bindDetail(edit.getTagObject().getData());

                // ii.缓存
                if (product != null && edit.getTagObject().getData() != null) {
                    product.setProId(edit.getTagObject().getProduct().getProId());
                    // The edited detail is cached under the new key for the same 60 × 60 span as
                    // network results, so reopening the product finds it.
                    cache.put(product.getProId() + "-detail", edit.getTagObject().getData(), 60 * 60);
                }

            }
        }
    }
}
