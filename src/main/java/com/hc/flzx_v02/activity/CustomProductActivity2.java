/*
 * Lets the user build or edit a forecast product from weighted weather conditions, each with a
 * chosen value range, and submit it. onCreate reads an optional Product and the caller's name from
 * the Intent. It sets up a sticky-header list whose first row shows condition weights and whose
 * later rows show condition ranges, then loads saved build parameters from the cache or, failing
 * that, through ProductEditPresenter. Conditions are added from a slide-up picker filled by
 * showData and removed through a confirm dialog, both editing the shared adapter list. The
 * toolbar's 完成 button sends that list as indexed conds[i][...] form keys, either as an edit of the
 * given product or as a new custom product, and the result callbacks add or replace the product in
 * the logged-in user's list, post a refresh event on EventBus and close the screen.
 */
package com.hc.flzx_v02.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.ParamListAdapter;
import com.hc.flzx_v02.bean.CustomConditionBean;
import com.hc.flzx_v02.bean.CustomProductParam;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.loopview.LoopView;
import com.hc.flzx_v02.view2.CustomProductView;
import com.hc.flzx_v02.presenter2.CustomProductPresenter;
import com.hc.flzx_v02.presenter2.ProductDetailPresenter;
import com.hc.flzx_v02.presenter2.ProductEditPresenter;
import com.hc.flzx_v02.view3.ProductEditView;
import com.hc.flzx_v02.view3.ProductView;
import com.hc.flzx_v02.view3.ResultView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.FloatingDialog;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.view.ColorBarsLinearLayout;
import com.hc.flzx_v02.view.WeightLinearlayout;
import com.hc.flzx_v02.view.WeightsView;
import com.hc.library.binding.ViewId;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Is passed as the callback view to each of its three presenters; their results come back through
 * the ResultView, ProductView and ProductEditView methods below, while taps on the picker's cancel
 * and finish labels arrive through onClick.
 */
public class CustomProductActivity2 extends SpecialToolBarActivity implements View.OnClickListener, WheelPicker.OnItemSelectedListener, ResultView, ProductView, ProductEditView {

    /**
     * Activity扩展字段
     */
    public static final String[] EXTRA_KEYS = {"product" , "preActivityName"} ;
    /**
     * Compared with the preActivityName extra: PLAN_TYPE_ACTIVITY makes 完成 submit an edit of the
     * passed product, while CUSTOM_ACTIVITY makes it create a new custom product.
     */
    public static final String PLAN_TYPE_ACTIVITY = "规划类型Activity";
    public static final String CUSTOM_ACTIVITY = "自定义Activity";

    /**
     * Used to load build parameters by product id through showCount and to submit plan edits
     * through showMarker.
     */
    private ProductEditPresenter editPresenter;
    private Product product;

    /**
     * columnId and parentId are copied from the passed Product; together they decide whether the
     * weight header's reset is allowed, which is the case unless columnId is 3 and parentId is
     * null.
     */
    private int columnId;
    private Object parentId;
    /*RecyclerView和适配器*/
    RecyclerView recyclerView;
    /**
     * Holds the condition list shown on screen; adds, removals and range drags go through it, and
     * both submit paths read its getDatas().
     */
    StickyParamAdapter adapter;
    //待删除条目的索引
    private int removeIndex;
    /**
     * Rebuilt by bindBuildParams from loaded parameters; showData falls back to its names for the
     * picker when the condition request returns nothing.
     */
    private ArrayList<CustomProductParam> params;
    private int selectedPosition;

    /**
     * Names shown in the picker, in picker order, so the picker's selected index maps straight
     * into this list when a condition is added.
     */
    private List<String> itemNames;
    /**
     * These two values serve both as RecyclerView view types and as sticky header ids: position 0
     * is the weight row and every other position is a status row.
     */
    private static final int TYPE_STATUS = 12306;
    private static final int TYPE_WEIGHT = 10086;

    /**
     * Asked for the server's default conditions when the reset button on the weight header is
     * tapped.
     */
    private ProductDetailPresenter defaultConditionPresenter;

    /**
     * Declared by its view interface type but built as CustomProductPresenter; setup calls its
     * showConditions and custom submission calls its showProduct.
     */
    private CustomProductView customPresenter;

    private static final String[] WEATHER_ELEMENT_NAMES = new String[]{"温度", "降雨", "风力", "气压", "湿度"};
    //服务器获取项目
    private List<CustomConditionBean.TagObjectBean> tagObjects;
    /**
     * proName and proId come from the passed Product and stay null when none is passed; proId also
     * keys the cached parameters and is replaced by the id the server returns after an edit.
     */
    private String proName;
    private String proId;

    /**
     * Both animators move conditionSelectContainer by a fixed 800 pixels along Y; initAnimators
     * creates them once and later calls reuse them.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * isExpanded records whether the picker should be open and is flipped by each header toggle
     * and each cancel or finish tap; isAnimating is set by the slide-in listener so the header
     * toggle ignores taps while the panel slides in.
     */
    private boolean isExpanded;
    private boolean isAnimating;

    /**
     * Cancel and finish labels of the picker panel; both close it, and finish also adds the
     * highlighted condition.
     */
    @ViewId(viewId = R.id.tv_cancel_custom)
    private TextView cancelButton;

    @ViewId(viewId = R.id.tv_finish_custom)
    private TextView finishButton;

    /**
     * Wheel list of condition names filled from itemNames; its selected index is read when finish
     * is tapped.
     */
    @ViewId(viewId = R.id.lv_loopView_custom)
    private LoopView loopView;

    /**
     * Panel holding the picker, slid in and out by the two animators.
     */
    @ViewId(viewId = R.id.rl_condition_selector_container_custom)
    private RelativeLayout conditionSelectContainer;

    //确定用户删除数据适配器中某一条数据的Dialog
    private FloatingDialog deleteDialog;

    //上一个Activity的名称
    private String preActivityName;

    /**
     * Product name input; prefilled and locked when a named product is passed, otherwise the
     * source of the name for a new custom product.
     */
    @ViewId(viewId = R.id.editext)
    private EditText productNameEdit;

    /**
     * Order matters here: the presenters must exist before initRecyclerView, which calls
     * customPresenter.showConditions, and the adapter it creates must exist before loadBuildParams
     * binds into it. The Product fields are copied before initProductName and loadBuildParams
     * because both read proName and proId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActivity(this);
        setContentView(R.layout.activity_custom_product2);
        setShowBack(false);
        setTitle("构建智能预报");
        editPresenter = new ProductEditPresenter(this, this);
        defaultConditionPresenter = new ProductDetailPresenter(this, this);
        customPresenter = new CustomProductPresenter(this, this);
        initRecyclerView();
        initDeleteDialog();
        Intent intent = getIntent();
        // Read under index 0 of EXTRA_KEYS; without this extra product stays null, so proName and
        // proId stay null and no parameters are loaded.
        product = (Product) intent.getSerializableExtra(EXTRA_KEYS[0]);
        //看Product是否存在，存在则取出数据填充到UI上
        if (product != null){
            proName = product.getProName();
            proId = product.getProId();
            columnId = product.getColumnId();
            parentId = product.getParentId();
        }
        // A missing or unrecognised value here leaves the toolbar's 完成 button with no action.
        preActivityName = (String) intent.getSerializableExtra(EXTRA_KEYS[1]);
        initProductName();
        loadBuildParams();
    }

    //获取编辑条件
    private void loadBuildParams() {
        //UI通过proID去拿缓存
        if (proId != null && !TextUtils.isEmpty(proId)) {
            // Cache first: a hit binds at once with no request, a miss asks the server and shows
            // the hint; without a proId, as for a brand-new custom product, the list stays empty.
            ProductPramas pramas = loadCachedParams(proId);
            if (pramas == null) {
                loadProductFromServer();
            } else {
                Log.e("智能化构建", "---------缓存获取构建设置成功");
                bindBuildParams(pramas);
            }
        }
    }

    //将服务器返回的数据解析后填充到UI上
    private void bindBuildParams(ProductPramas pramas) {
        //进行解析
        if (pramas != null) {
            // Turns the stored weights into integer percentages that add up to 100, wraps each
            // condition in a CustomProductParam and replaces the adapter's list. Example with
            // weights 1, 1, 1: factor 3, base 33, remainder 1, giving 34, 33, 33.
            Log.e("智能化构建", "---------获取构建设置参数绑定界面");
            params = new ArrayList<>();
            int factor = 0;
            for (int i = 0; i < pramas.getTagObject().size(); i++) {
                //总共的份数
                factor += pramas.getTagObject().get(i).getWeight();
            }
            // Example with weights 3 and 4: factor 7, base 14, r 2; the first gets 42 + 1 = 43 and
            // the second 56 + 1 = 57, total 100.
            int r = 100 % factor;
            int base = 100 / factor;
            for (int i = 0; i < pramas.getTagObject().size(); i++) {
                Log.e("智能化构建", "---------数据 i = " + i);
                Log.e("智能化构建", "---------数据  = " + pramas.getTagObject().get(i).toString());
                CustomProductParam customProductParam = new CustomProductParam();
                //余数依次分给前面的条件
                int weight = (int) pramas.getTagObject().get(i).getWeight() * base;
                // The first r conditions get one extra point, and the first condition also takes
                // any remainder beyond one point per condition. Weights saved as percentages
                // summing to 100 reload unchanged: factor 100, base 1, r 0.
                if (i == 0 && r > pramas.getTagObject().size()) {
                    // Example with weights 30 and 30: base 1, r 40, size 2; the first gets 30 + 38
                    // = 68, r drops to 2, then one more point makes 69; the second gets 30 + 1 =
                    // 31, total 100.
                    weight += r - pramas.getTagObject().size();
                    r = pramas.getTagObject().size();
                }
                if (r > 0) {
                    weight += 1;
                }
                // r counts down once per condition, so after any clamp above only the first r
                // conditions receive the extra point.
                r -= 1;
                customProductParam.setWeightValue(weight);
                // The saved satMin and satMax become the chosen range, while min and max are the
                // bounds that range can be moved within.
                customProductParam.setCurrentMax(pramas.getTagObject().get(i).getSatMax());
                customProductParam.setCurrentMin(pramas.getTagObject().get(i).getSatMin());
                customProductParam.setMax(pramas.getTagObject().get(i).getMax());
                customProductParam.setMin(pramas.getTagObject().get(i).getMin());
                customProductParam.setWeightName(pramas.getTagObject().get(i).getEleName());
                // Colour is derived from the element name, so an unknown name gets black.
                customProductParam.setColor(colorFor(pramas.getTagObject().get(i).getEleName()));
                System.out.println("序号 = " + i + "内容 = " + customProductParam.toString());
                params.add(customProductParam);
            }
            adapter.setDatas(params);
        }
    }

    //初始化动画
    private void initAnimators() {
        //在执行动画前应该给View重新测量一次
        int matchParent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures the panel with unspecified sizes only so its height can be logged; the travel
        // distance stays the fixed 800 below, not the measured height.
        int normalH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        conditionSelectContainer.measure(matchParent, normalH);
        Log.e("pop_up_test", "Init: conditionSelectContainer#h = " + conditionSelectContainer.getMeasuredHeight());
        //位移距离手动写定
        if (slideOutAnimator == null) {
            // Slide-out runs 500 ms with an accelerate interpolator from rest to 800 pixels down;
            // it has no listener, so it changes neither visibility nor isAnimating.
            slideOutAnimator = ObjectAnimator.ofFloat(conditionSelectContainer, "translationY", 0, 800);
            slideOutAnimator.setInterpolator(new AccelerateInterpolator());
            slideOutAnimator.setDuration(500);
        }

        if (slideInAnimator == null) {
            //转变
            slideInAnimator = ObjectAnimator.ofFloat(conditionSelectContainer, "translationY", 800, 0);
            //加速
            slideInAnimator.setInterpolator(new AccelerateInterpolator());
            slideInAnimator.setDuration(500);
        }

        // Makes the panel visible as the slide-in starts and keeps isAnimating set until the slide
        // ends or is cancelled, which the header toggle checks before acting.
        slideInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("动画", "-----弹出");
                conditionSelectContainer.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //初始化RecyclerView单独写出来
    private void initRecyclerView() {
        // Builds a vertical list with a sticky header decoration driven by the adapter's header
        // ids, plus a touch listener that turns header taps into picker toggles and default
        // resets; it then requests the picker's conditions and wires up the picker labels.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview2);
        adapter = new StickyParamAdapter();
        params = new ArrayList<>();
        adapter.setDatas(params);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        // The library's onHeaderClick takes no MotionEvent: keep the event that its tap detector is handling.
        final MotionEvent[] headerTouchEvent = new MotionEvent[1];
        StickyRecyclerHeadersTouchListener headerTouchListener = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor) {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                headerTouchEvent[0] = e;
                return super.onInterceptTouchEvent(view, e);
            }
        };
        headerTouchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View headerView, int position, long headerId) {
                // Takes the tap's coordinates from the event last recorded by
                // onInterceptTouchEvent.
                MotionEvent motionEvent = headerTouchEvent[0];
                float x = motionEvent.getX();
                int y = (int) motionEvent.getY();
                Rect bounds = new Rect();
                Button imageView = (Button) headerView.findViewById(R.id.iv);
                String tag = ((TextView) headerView.findViewById(R.id.tv)).getText() + "";
                Log.e("stick", "-------------= " + tag);
                Log.e("stick", "-------------position = " + position);
                imageView.getHitRect(bounds);
                // Only the horizontal coordinate is tested, because the y passed is the button's
                // own vertical centre; with the button's hit rect spanning x 900 to 1000, a tap at
                // x 950 counts and one at x 500 does not.
                boolean touchOnIcon = bounds.contains((int) x, (bounds.bottom + bounds.top) / 2);
                // Position 1 is the first status row, whose 状况 header holds the picker toggle;
                // taps are dropped while the slide-in runs.
                if (position == 1 && touchOnIcon) {
                    if (isAnimating) {
                        return;
                    }
                    // Flipping before starting decides the direction: an odd number of toggles
                    // opens the panel, an even number closes it.
                    isExpanded = !isExpanded;
                    if (isExpanded) {
                        //展开
                        if (slideInAnimator == null) {
                            // Built on demand in case the header is tapped before showData has
                            // created the animators.
                            initAnimators();
                        }
                        slideInAnimator.start();
                    } else {
                        if (slideOutAnimator == null) {
                            initAnimators();
                        }
                        slideOutAnimator.start();
                    }
                }
                //判断是否能点击
                if (position == 0 && touchOnIcon) {
                    //如果columnId=3了且parentId为空，这个时候就不能重置
                    if (columnId != 3 || parentId != null){
                        //根据服务器的接口重置
                        String userId = AppContextHolder.peekInstance().getUser().getUserId();
                        // Uses the map location object, whereas both submit methods read the
                        // holder's own longitude and latitude.
                        float lng = (float) AppContextHolder.peekInstance().getAMapLocation().getLongitude();
                        float lat = (float) AppContextHolder.peekInstance().getAMapLocation().getLatitude();
                        // Position 0 is the weight row, whose header carries the reset button; the
                        // reset sends the user's id, proId and current location, with the hint
                        // shown while it waits.
                        setHintText("正在重置系统默认条件！");
                        showHint();
                        defaultConditionPresenter.showPosition(userId, proId, lng, lat);
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(headerTouchListener);
        // Requests the picker's condition list during setup, before any product parameters are
        // bound.
        customPresenter.showConditions();
        // Both picker labels route to this activity's onClick.
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    //选择器数据绑定
    @Override
    public void showData(Object o) {
        // Fills the picker with names from the server's ListResult when one arrives, otherwise
        // from the conditions already on screen. The animators are built afterwards in both cases,
        // and onClick starts slideOutAnimator directly.
        itemNames = new ArrayList<>();
        if (o == null) {
            ToastUtil.show(this, "网络异常，请连接网络");
            //----------错误则写上相应数据
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    itemNames.add(params.get(i).getWeightName());
                }
            }
        } else {
            Log.i("wen", "222::" + o);
            // Kept for later lookups of ranges and element ids by name in getMinValue, getMaxValue
            // and findEleId.
            tagObjects = ((ListResult) o).getTagObject();
            int size = tagObjects.size();
            for (int i = 0; i < size; i++) {
                itemNames.add(tagObjects.get(i).getEleName());
            }
        }

        //最后绑定数据
        if (itemNames != null && itemNames.size() > 0) {
            // The picker starts at the first name; an empty name list leaves the picker as it was.
            loopView.setItems(itemNames);
            loopView.setHorizontalPadding(50, 50);
            loopView.setInitPosition(0);
            loopView.setTextSize(16.0f);
        }

        initAnimators();

    }

    //插入数据
    @SuppressWarnings("unchecked")
    private void addCondition(String itemName) {
        // Rejects a name already in the adapter, compared exactly; otherwise adds a condition
        // whose chosen range starts as the element's whole range from tagObjects.
        Log.e("插入", "值 = " + itemName);
        if (adapter != null) {
            ArrayList<CustomProductParam> lists = adapter.getDatas();
            boolean isRepeat = false;
            if (lists != null) {
                for (int i = 0; i < lists.size(); i++) {
                    Log.e("插入", "list[n] = " + lists.get(i).getWeightName());
                    if (lists.get(i).getWeightName().equals(itemName)) {
                        isRepeat = true;
                        break;
                    }
                }
            }

            if (isRepeat) {
                ToastUtil.show(this, "不能重复选择相同条件");
            } else {
                CustomProductParam customProductParam = new CustomProductParam();
                customProductParam.setWeightName(itemName);
                customProductParam.setColor(colorFor(itemName));
                customProductParam.setCurrentMax(getMaxValue(itemName));
                customProductParam.setCurrentMin(getMinValue(itemName));
                customProductParam.setMax(getMaxValue(itemName));
                customProductParam.setMin(getMinValue(itemName));
                // A new condition starts with weight value -1 instead of the computed percentage
                // that loaded conditions get.
                customProductParam.setWeightValue(-1);
                adapter.addData(customProductParam);
            }

        }
    }

    /**
     * Scans every entry, so the last one with that name wins; returns 0 when tagObjects is null or
     * holds no match, and truncates the value to int.
     */
    private int getMinValue(String value) {
        int min = 0;

        if (tagObjects != null) {
            for (int i = 0; i < tagObjects.size(); i++) {
                if (tagObjects.get(i).getEleName().equals(value))
                    min = (int) tagObjects.get(i).getMin();
            }
        }

        return min;

    }

    /**
     * Same lookup as getMinValue but for the upper bound, again defaulting to 0.
     */
    private int getMaxValue(String value) {
        int max = 0;

        if (tagObjects != null) {
            for (int i = 0; i < tagObjects.size(); i++) {
                if (tagObjects.get(i).getEleName().equals(value))
                    max = (int) tagObjects.get(i).getMax();
            }
        }

        return max;
    }

    //汇聚color颜色
    private String colorFor(String ele) {
        // Maps the five element names to fixed hex colours; any other name, or null, stays black.
        String color = "#000000";
        //温度
        if (TextUtils.equals(ele, "温度")) {
            color = "#f3e276";
        }
        //湿度
        if (TextUtils.equals(ele, "湿度")) {
            color = "#f391aa";
        }
        //降雨
        if (TextUtils.equals(ele, "降雨")) {
            color = "#aff390";
        }
        //气压
        if (TextUtils.equals(ele, "气压")) {
            color = "#80e6f2";
        }
        //风力
        if (TextUtils.equals(ele, "风力")) {
            color = "#93b0f2";
        }
        return color;
    }

    //从服务器加载数据
    private void loadProductFromServer() {
        // Passes 0 as the second argument, whereas the retry in showProductError passes 1;
        // showEditParams caches only when its position is 0.
        if (proId != null) {
            editPresenter.showCount(proId, 0);
            // The hint stays up until showEditParams hides it, or showProductError does for the
            // value "error".
            showHint();
        }
    }

    //从缓存加载数据
    private ProductPramas loadCachedParams(String productId) {
        // Uses the same proId + "-buildPramas" key that showEditParams and showProductEdit write,
        // returning null on a miss.
        return productId == null ? null : (ProductPramas) CacheManager.get(this).getAsObject(productId + "-buildPramas");
    }

    //初始化产品名输入框
    private void initProductName() {
        //根据Product是否存在决定Edit的可编辑性
        if (TextUtils.isEmpty(proName) || proName == null){
            // No name means a new product, so the user types one; TextUtils.isEmpty already covers
            // null.
            productNameEdit.setEnabled(true);
        } else {
            // An existing product keeps its name: the field shows it but cannot be edited, and
            // submitPlanProduct sends proName rather than the field's text.
            productNameEdit.setText(proName);
            productNameEdit.setEnabled(false);
            productNameEdit.setFocusable(false);
        }
    }

    /**
     * Adds the 完成 action, which picks the submit path from preActivityName.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        //"完成"
        setRightText("完成");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开自定义按钮和UI3都是进去这个界面，
                if (preActivityName != null && preActivityName.equals(PLAN_TYPE_ACTIVITY)) {//代表是规划类型进来的Activity，点击这个是提交到服务器
                    submitPlanProduct();
                } else if (preActivityName != null && preActivityName.equals(CUSTOM_ACTIVITY)) {//代表是自定义进来的Activity
                    onCustomSubmit();
                }
            }
        });
    }

    //自定义产品提交
    private void onCustomSubmit() {
        // Only forwards to submitCustomProduct.
        submitCustomProduct();
    }

    //提交关注规划产品
    private void submitPlanProduct() {
        // Requires at least one condition, then posts them under the existing product name
        // together with the user's id and the holder's current longitude and latitude.
        if (adapter.getDatas().size() <= 0) {
            //提示为空
            ToastUtil.show(this, "至少选择一个产品条件...");
        } else {
            setHintText("正在提交...");
            showHint();
            String userId = AppContextHolder.peekInstance().getUser().getUserId();
            String productName = proName;
            float longitude = (float) AppContextHolder.peekInstance().getLongitude();
            float latitude = (float) AppContextHolder.peekInstance().getLatitude();
            // Each condition i fills seven keys such as conds[0][eleName]; idlMin/idlMax and
            // satMin/satMax both carry the chosen range, so two conditions give 14 entries.
            String[] s = {"conds[%d][eleId]", "conds[%d][eleName]", "conds[%d][idlMin]", "conds[%d][idlMax]",
                    "conds[%d][satMin]", "conds[%d][satMax]", "conds[%d][weight]"};

            List<CustomProductParam> lists = adapter.getDatas();
            Map<String, Object> conds = new HashMap<>();
            for (int i = 0; i < lists.size(); i++) {
                CustomProductParam item = lists.get(i);
                // findEleId yields "" when the name is not found in tagObjects.
                conds.put(String.format(s[0], i), findEleId(item.getWeightName()));
                conds.put(String.format(s[1], i), item.getWeightName());
                conds.put(String.format(s[2], i), item.getCurrentMin());
                conds.put(String.format(s[3], i), item.getCurrentMax());
                conds.put(String.format(s[4], i), item.getCurrentMin());
                conds.put(String.format(s[5], i), item.getCurrentMax());
                conds.put(String.format(s[6], i), item.getWeightValue());
            }

            System.out.println("编辑--通过网络提交编辑结果");
            editPresenter.showMarker(userId, productName,
                    longitude, latitude, conds);
        }
    }

    //根据条件名查找eleId
    private Object findEleId(String itemName) {
        // Returns the eleId of the first entry with that name, or "" when tagObjects is null or
        // has no such entry; the result goes into the form map as an Object.
        String resId = "";
        if (tagObjects != null) {
            for (int i = 0; i < tagObjects.size(); i++) {
                if (tagObjects.get(i).getEleName().equals(itemName))
                    return tagObjects.get(i).getEleId();
            }
            return "";
        } else return resId;

    }

    /**
     * Required by ProductView; this screen has no product details to show.
     */
    @Override
    public void showProductDetail(ProductDetail productDetail) {

    }

    /**
     * Required by ProductView; this screen shows no product list.
     */
    @Override
    public void showProductList(ListResult<Product> listResult) {

    }

    //编辑结果回调，更新用户产品列表和缓存
    @Override
    public void showProductEdit(ProductEdit p) {
        // Hides the hint first so every outcome clears it; a null edit or one without a tag object
        // counts as a failure.
        hideHint();
        if (p == null) {
            System.out.println("编辑成功 = p--null");
            Toast.makeText(this, "编辑失败！！", Toast.LENGTH_SHORT).show();
        } else {
            if (p.getTagObject() != null) {
                System.out.println("编辑成功 = " + p.toString());
                //先将缓存中的该产品删除掉
                List<Product> backProduct = AppContextHolder.peekInstance().getUser().getLoginProducts();
                int size = backProduct.size();
                int position = -1;
                for (int i = 0; i < size; i++) {
                    // Matches on proId, which at this point still holds the id the screen was
                    // opened with.
                    if (backProduct.get(i).getProId().equals(proId)) {
                        position = i;
                        // Breaks right after removing, so the loop never reads past the shortened
                        // list.
                        backProduct.remove(i);
                        break;
                    }
                }

                //添加
                Product bean = new Product();
                ProductEdit.TagObjectBean.ProductBean product = p.getTagObject().getProduct();
                bean.setCategId(product.getCategId());
                bean.setColumnId(product.getColumnId());
                bean.setDypicUrl(product.getDypicUrl());
                bean.setGId(product.getGId());
                bean.setProId(product.getProId());
                bean.setIntro(product.getIntro());
                bean.setProName(product.getProName());
                bean.setParentId(product.getParentId());
                bean.setUrl(product.getUrl());
                bean.setZxpicUrl(product.getZxpicUrl());
                if (position >= 0) {
                    backProduct.add(position, bean);
                } else {
                    backProduct.add(bean);
                }
                //通过EventBus通知刷新
                EventBus.getDefault().post("remoteUpdatePagerFinish");

                System.out.println("编辑--网络提交编辑结果成功：");
                System.out.println("编辑--关闭本页面，回到上一页面，将数据带回：");
                System.out.println("编辑--" + p.toString());
                //设置Storage的缓存
                ArrayList<CustomProductParam> adapterData = adapter.getDatas();
                if (adapterData != null) {
                    ProductPramas pr = new ProductPramas();
                    List<ProductPramas.TagObjectEntity> list = new ArrayList<ProductPramas.TagObjectEntity>();
                    for (int i = 0; i < adapterData.size(); i++) {
                        ProductPramas.TagObjectEntity tag = new ProductPramas.TagObjectEntity();
                        CustomProductParam param = adapterData.get(i);
                        tag.setEleName(param.getWeightName());
                        tag.setIdlMax(param.getCurrentMax());
                        tag.setIdlMin(param.getCurrentMin());
                        tag.setMax(param.getMax());
                        tag.setMin(param.getMin());
                        tag.setSatMax(param.getCurrentMax());
                        tag.setSatMin(param.getCurrentMin());
                        tag.setWeight(param.getWeightValue());
                        list.add(tag);
                    }
                    pr.setTagObject(list);
                    // proId switches to the id in the response before it forms the cache key, so
                    // the cache follows the returned id.
                    proId = p.getTagObject().getProduct().getProId();
                    CacheManager.get(this).put(proId + "-buildPramas", pr);
                }

                //编辑立即返回
                Bundle bundle = new Bundle();
                // The caller receives the whole ProductEdit under the key "edit" together with
                // RESULT_OK.
                bundle.putSerializable("edit", p);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // A response without a tag object is treated like a failed edit.
                Toast.makeText(this, "编辑失败！！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showResult(Object o) {

        // For a new custom product, appends the returned tag object to the user's product list
        // through a raw List, posts the same refresh event and closes; a null result does nothing
        // and leaves the screen open.
        if (o != null) {
            ((List) AppContextHolder.peekInstance().getUser().getLoginProducts()).add(((OneResult) o).getTagObject());
            EventBus.getDefault().post("remoteUpdatePagerFinish");
            finish();
        }
    }

    private void submitCustomProduct() {
        // Takes the name from the input field, requires it to be non-empty and at least one
        // condition to exist, then sends the same indexed conds map as submitPlanProduct but
        // without location.
        String productName = productNameEdit.getText().toString();

        if (productName != null && !"".equals(productName)) {
            if (adapter.getDatas().size() <= 0) {
                //提示为空
                ToastUtil.show(this, "至少选择一个产品条件...");
            } else {
                float longitude = (float) AppContextHolder.peekInstance().getLongitude();
                float latitude = (float) AppContextHolder.peekInstance().getLatitude();
                String[] s = {"conds[%d][eleId]", "conds[%d][eleName]", "conds[%d][idlMin]", "conds[%d][idlMax]",
                        "conds[%d][satMin]", "conds[%d][satMax]", "conds[%d][weight]"};

                List<CustomProductParam> lists = adapter.getDatas();
                Map<String, Object> conds = new HashMap<>();
                for (int i = 0; i < lists.size(); i++) {
                    CustomProductParam item = lists.get(i);
                    conds.put(String.format(s[0], i), findEleId(item.getWeightName()));
                    conds.put(String.format(s[1], i), item.getWeightName());
                    conds.put(String.format(s[2], i), item.getCurrentMin());
                    conds.put(String.format(s[3], i), item.getCurrentMax());
                    conds.put(String.format(s[4], i), item.getCurrentMin());
                    conds.put(String.format(s[5], i), item.getCurrentMax());
                    conds.put(String.format(s[6], i), item.getWeightValue());
                }
                System.out.println("自定义--通过网络提交自定义产品");
                System.out.println("自定义-提交参数: id = " + AppContextHolder.peekInstance().getUser().getUserId() + " , name = " + productName + " , map = " + conds.toString());
                customPresenter.showProduct(AppContextHolder.peekInstance().getUser().getUserId(),
                        productName, conds);
            }
        } else {
            ToastUtil.show(this, "请输入产品名...");
        }
    }

    /**
     * Adds sticky headers to ParamListAdapter's condition list: every row after the first shares
     * one header id, so the library draws a 权重 header over row 0 and a single 状况 header over the
     * rest. Each row view is given the whole list rather than a single item.
     */
    private class StickyParamAdapter extends ParamListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("Sticky-header", "onCreateViewHolder: ");
            View itemView = null;
            // With an empty list the adapter reports type -1999 and a placeholder layout is
            // inflated instead.
            if (getDatas().size() > 0) {
                if (viewType == TYPE_WEIGHT) {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_weightview, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_zhuangkuang, parent, false);
                }
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_empty, parent, false);
            }
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            Log.d("Sticky-header", "getItemViewType: ");
            if (getDatas().size() == 0) {
                return -1999;
            } else {
                return position == 0 ? TYPE_WEIGHT : TYPE_STATUS;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.d("Sticky-header", "onBindViewHolder: ");
            if (getDatas().size() > 0) {
                // The weight view's change listener refreshes the texts of the weight layout next
                // to it.
                final int viewType = getItemViewType(position);
                //weight
                if (viewType == TYPE_WEIGHT) {
                    final WeightLinearlayout weightLayout = (WeightLinearlayout) holder.itemView.findViewById(R.id.mWeightLinearlayout);
                    weightLayout.setDatas(getDatas());
                    final WeightsView weightsView = (WeightsView) holder.itemView.findViewById(R.id.mWeightsView);
                    weightsView.setColorWeight(getDatas());
                    weightsView.setDataChangedListener(new WeightsView.OnDataChangedListener() {
                        @Override
                        public void onDataChanged(ArrayList<CustomProductParam> lists) {
                            weightLayout.updateWeightTexts(lists);
                        }
                    });
                }

                //状况条目---点击Button删除该条数据
                if (viewType == TYPE_STATUS) {
                    final ColorBarsLinearLayout itemRoot = (ColorBarsLinearLayout) holder.itemView.findViewById(R.id.zhuangkuang_root);
                    itemRoot.setDatas(getDatas());
                    itemRoot.setRemoveItemViewListener(new ColorBarsLinearLayout.RemoveItemViewListener() {
                        @Override
                        public void onItemRemoved(int index) {
                            //确认后删除item
                            removeIndex = index;
                            // Only records the index and opens the dialog; the dialog's confirm
                            // button performs the removal.
                            deleteDialog.showCenter();
                        }

                        // Range drags are written back into the adapter's data, so both submit
                        // paths send the values the bars show.
                        @Override
                        public void onItemDataChanged(int type, int weightMin, int weightMax) {
                            //拖拽后同步更新adapter中的数据
                            StickyParamAdapter.this.updateItem(type, weightMin, weightMax);
                        }
                    });
                }
            }
        }

        @Override
        public long getHeaderId(int position) {
            Log.d("Sticky-header", "getHeaderId: ");
            // Independent of data size: position 0 always maps to the weight header and every
            // other position to the status header.
            return position == 0 ? TYPE_WEIGHT : TYPE_STATUS;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            Log.d("Sticky-header", "onCreateHeaderViewHolder: ");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            RecyclerView.ViewHolder headerViewHolder = new RecyclerView.ViewHolder(itemView) {
            };
            return headerViewHolder;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.d("Sticky-header", "onBindHeaderViewHolder: ");

            RelativeLayout layout = (RelativeLayout) holder.itemView;
            TextView tv = (TextView) layout.findViewById(R.id.tv);
            String text;
            Button iv = (Button) layout.findViewById(R.id.iv);
            // Only the weight header can show the reset button, and only when opened from the plan
            // type screen with a resettable product; otherwise the button is INVISIBLE and still
            // keeps its space.
            if (getHeaderId(position) == TYPE_WEIGHT) {
                //columnId不为3或者parentId不为空时才可以点击重置
                if (preActivityName.equals(PLAN_TYPE_ACTIVITY) && (columnId != 3 || parentId != null)){
                    // Widens the button to twice its layout width, adds 1 dp of height and clears
                    // its background so only the text 重置 is drawn.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    int width = params.width;
                    params.width = 2 * width;
                    params.height = params.height + AppUtils.dpToPx(getApplicationContext(), 1.0F);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        iv.setBackground(null);
                    } else {
                        iv.setBackgroundDrawable(null);
                    }
                    iv.setVisibility(View.VISIBLE);
                    iv.setText("重置");
                    iv.setLayoutParams(params);
                    text = "权重";
                } else {
                    iv.setVisibility(View.INVISIBLE);
                    text = "权重";
                }
            } else {
                // The status header keeps its button visible with no text; this is the toggle the
                // touch listener checks at position 1.
                iv.setText("");
                iv.setVisibility(View.VISIBLE);
                text = "状况";
            }
            tv.setText(text);
        }
    }

    //点击确定按钮在Dialog中并关闭Dialog
    private void initDeleteDialog() {
        // Builds one reusable confirm dialog: confirm removes the row at removeIndex, which the
        // status row sets before showing it, and either button dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.comfirm_dialog, null);
        TextView comfirmTV = (TextView) view.findViewById(R.id.tv_content_dialog);
        comfirmTV.setText("确定删除么?");
        view.findViewById(R.id.btn_comfirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除数据
                adapter.removeData(removeIndex);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        FloatingDialog.Builder builder = new FloatingDialog.Builder(this);
        // Shown centred over a semi-transparent dark backdrop.
        deleteDialog = builder.setContentView(view).setType(Gravity.CENTER).setTouchToggle(false).setBackgroundColor(Color.parseColor("#55000000")).build();
    }


    /**
     * Required by WheelPicker's listener; the selection is read from loopView when finish is
     * tapped instead.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
    }

    @Override
    public void onClick(View v) {
        // Both labels flip isExpanded so it stays in step with the header toggle, then slide the
        // panel out.
        switch (v.getId()) {
            case R.id.tv_cancel_custom:
                isExpanded = !isExpanded;
                slideOutAnimator.start();
                break;
            case R.id.tv_finish_custom:
                isExpanded = !isExpanded;
                //拿出selectedPosition的值
                selectedPosition = loopView.getSelectedItem();
                // The index from loopView is used directly into itemNames, which filled loopView
                // in the same order.
                Log.e("插入", "selectedPosition = " + selectedPosition);
                // With no condition loaded, e.g. after a failed request, the picker only closes.
                if (itemNames != null && !itemNames.isEmpty())
                    addCondition(itemNames.get(selectedPosition));
                slideOutAnimator.start();
                break;
            default:
                break;
        }
    }

    /**
     * "error" means the request failed, so the hint is hidden and a toast shown. Any other value
     * triggers another parameter request with 1 as the second argument, using the value itself as
     * the id, or proId when it is empty.
     */
    @Override
    public void showProductError(String error) {
        if ("error".equals(error)) {
            hideHint();
            Toast.makeText(getApplicationContext(), "请求失败！！", Toast.LENGTH_SHORT).show();
        } else {
            //返回为空时使用当前proId重新获取构建参数
            String s = "";
            if (TextUtils.isEmpty(error)){
                s = proId;
            } else {
                s = error;
            }
            editPresenter.showCount(s, 1);
        }
    }

    @Override
    public void showEditParams(ProductPramas pramas, int position) {
        // Hides the hint, caches the parameters under proId only for position 0, then binds them;
        // null parameters change nothing.
        hideHint();
        if (pramas != null) {
            if (proId != null && position == 0) {
                //设置缓存
                CacheManager.get(this).put(proId + "-buildPramas", pramas);
            }
            bindBuildParams(pramas);
        }
    }

    @Override
    public void showMessage(String msg){
        // Empty messages are ignored.
        if (!TextUtils.isEmpty(msg)){
            ToastUtil.show(this, msg);
        }
    }
}
