/*
 * Lists the sub-products of one category, passed in by id and name, with pull-to-refresh, and lets
 * ProductSubPresenter drive the list through the ObservableListView callbacks. It registers with
 * EventBus in onCreate and unregisters in onDestroy; between them, posted events end a refresh or
 * add a new custom product to the list. The category with id 0 also gets a menu entry that opens
 * custom product creation once the user is logged in.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.adapter.ProductSubAdapter;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.view2.SettingsView;
import com.hc.flzx_v02.presenter2.ProductSubPresenter;
import com.hc.flzx_v02.view3.ObservableListView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.ObservableRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductSubActivity extends SpecialToolBarActivity implements ObservableListView {

    /**
     * Category name marking the personal plan list, the only one that accepts inserted custom
     * products.
     */
    public static final String PERSONAL_PLAN = "个性规划";
    @ViewId(viewId = R.id.rv_productsub)
    private ObservableRecyclerView recyclerView;
    private SettingsView presenter;
    private int categoryId;
    private Context context;
    public String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(this);
        setContentView(R.layout.activity_productsub);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 for a missing key, which also turns on the custom product menu.
        categoryId = bundle.getInt("categoryId");
        categoryName = getIntent().getExtras().getString("categoryName");
        setTitle(categoryName);
        presenter = new ProductSubPresenter(this, this);
        getSwipeRefresh().setEnabled(true);
        getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture and the remoteUpdatePagerFinish event make the same presenter
                // call.
                presenter.setLoading(false);
                getSwipeRefresh().setRefreshing(true);
            }
        });
        context = this;
    }

    @Override
    protected void onResume() {
        // Redraws every row on return, once an adapter has been set.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (categoryId == 0) {
            getMenuInflater().inflate(R.menu.menu_costom_product, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.custom_product:
                // Element 0 of the stored user state is unboxed as the logged-in flag; without it
                // the login screen opens instead.
                boolean isLogin = (boolean) UserSessionStore.getUserState(context)[0];
                if (!isLogin) {
                    LoginActivity.start(context);
                } else {
                    AppUtils.startActivity(this, CustomProductActivity2.class, AppUtils.createBundle(new String[]{CustomProductActivity2.EXTRA_KEYS[1]}, "自定义Activity"));
                }
                break;
        }
        return true;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setScrollListener(ObservableRecyclerView.ScrollListener listener) {
        //暂时使用不到
    }

    @Override
    public int getItemCount() {
        // Hands the category id, not a row count, to the presenter through this callback.
        return categoryId;
    }

    @Override
    public void showTip(int index, String tip) {
        // Index 0 is a subscribe failure and 1 an unsubscribe failure; an empty tip gets the
        // default text, and other indexes show the tip unchanged.
        if (index == 0) {
            if (TextUtils.isEmpty(tip)) {
                tip = "订阅失败，请检查网络";
            }
        } else if (index == 1) {
            if (TextUtils.isEmpty(tip)) {
                tip = "取消订阅失败，请检查网络";
            }
        }
        ToastUtil.show(this, tip);
    }

    //是否为“个性规划”分类
    @Override
    public boolean isEmpty() {
        return PERSONAL_PLAN.equals(categoryName);
    }

    @Subscribe
    public void remoteUpdatePagerFinish(Object object) {
        if (object instanceof String && "remoteUpdatePagerFinish".equals(object)) {
            presenter.setLoading(false);
        }
    }

    //通知更新列表
    @Subscribe
    public void insertCustomProductCallBack(Object event) {
        // Casts the adapter to ProductSubAdapter and appends the event's tag object, cast to
        // Product.
        if (PERSONAL_PLAN.equals(categoryName) && event instanceof OneResult) {
            ((ProductSubAdapter) recyclerView.getAdapter()).addItem((com.hc.flzx_v02.bean.Product) ((OneResult) event).getTagObject());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
