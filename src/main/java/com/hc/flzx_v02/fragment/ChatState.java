package com.hc.flzx_v02.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.MainActivity;
import com.hc.flzx_v02.activity.ProductClassifyActivity;
import com.hc.flzx_v02.activity.SpecialToolBarActivity;
import com.hc.flzx_v02.adapter.ProductAdapter;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.presenter2.ProductListPresenterImpl;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.view3.NewProductView;
import com.hc.library.fragment.ContainerFragment;
import com.hc.library.widget.TabIndicator;
import com.hc.library.widget.item.ItemBuilder;
import com.hc.library.widget.menu.TitledItemPopupWindow;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Page 0 of MainActivity: the user's products with their new-message counts, under the search
 * header. Pull to refresh uses the activity's SwipeRefreshLayout, which MainActivity enables only
 * on this page.
 */
public class ChatState extends ContainerFragment implements NewProductView {

    private ProductListPresenterImpl presenter;
    private ProductAdapter adapter;
    private TitledItemPopupWindow choiceWindow;
    /**
     * The tab of the red dot MainActivity asked for (-1: none), kept for a call that comes before
     * the pager has attached this page.
     */
    private int redDotPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add menu shows while this page is shown (MainActivity sets its visibility per page).
        setHasOptionsMenu(true);
        // LoginActivity posts the refresh event once the new user is set.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int viewType) {
        View view = inflater.inflate(R.layout.fragment_chat_state, container, false);
        RecyclerView productList = (RecyclerView) view.findViewById(R.id.rv_product_list);
        productList.setLayoutManager(new LinearLayoutManager(getActivity()));

        presenter = new ProductListPresenterImpl(getActivity(), this);
        adapter = presenter.getAdapter();
        // The adapter adds the search header inside this container.
        adapter.setContainer(productList);
        productList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SwipeRefreshLayout refreshLayout = getSwipeRefresh();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter's listener marks the refresh and empties the list; the products
                // are then loaded again.
                presenter.getRefreshListener().onRefresh();
                loadProducts();
            }
        });
        refreshLayout.setEnabled(getUserVisibleHint());
        loadProducts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is the user's own product list: other screens change it in place, and login or
        // logout replaces the user. Setting it again also recounts the unread messages.
        User user = AppContextHolder.peekInstance().getUser();
        adapter.setItems(user == null ? null : user.getLoginProducts());
        if (redDotPosition >= 0) {
            showRedDot(true, redDotPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
    }

    /**
     * "添加" opens the catalogue of products by category; a logged-out user logs in first, as on
     * the toolbar action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add_menu) {
            if ((boolean) UserSessionStore.getUserState(getActivity())[0]) {
                startActivity(new Intent(getActivity(), ProductClassifyActivity.class));
            } else {
                LoginActivity.start(getActivity());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posted by LoginActivity as {"remoteUpdatePagerData", true} after a login.
     */
    @Subscribe
    public void onUpdatePagerData(Object[] event) {
        if (event.length > 1 && "remoteUpdatePagerData".equals(event[0]) && Boolean.TRUE.equals(event[1])) {
            User user = AppContextHolder.peekInstance().getUser();
            adapter.setItems(user == null ? null : user.getLoginProducts());
            loadProducts();
        }
    }

    /**
     * Loads the user's products for the current province and the list of new products. Nothing
     * is loaded while nobody is logged in.
     */
    private void loadProducts() {
        User user = AppContextHolder.peekInstance().getUser();
        if (user == null) {
            showStatus(false, null);
            return;
        }
        presenter.showCategory(user.getUserId(), AppContextHolder.peekInstance().getProvince());
        presenter.queryNewProduct(user.getUserId());
    }

    private SwipeRefreshLayout getSwipeRefresh() {
        return ((SpecialToolBarActivity) getActivity()).getSwipeRefresh();
    }

    /**
     * Shows or hides the red dot beside the title of the tab at position. The tab's number badge
     * is not used: MainActivity.updateRedDot sets and hides it for the unread count.
     */
    public void showRedDot(boolean visible, int position) {
        redDotPosition = visible ? position : -1;
        if (getActivity() != null) {
            TabIndicator tabs = (TabIndicator) getActivity().findViewById(R.id.tabs);
            View tab = tabs == null ? null : tabs.getChildAt(position);
            if (tab != null) {
                GradientDrawable dot = null;
                if (visible) {
                    int size = Math.round(8 * getResources().getDisplayMetrics().density);
                    dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(Color.RED);
                    dot.setSize(size, size);
                }
                ((TabIndicator.TabViewHolder) tab.getTag()).getTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
            }
        }
    }

    @Override
    public void clearProducts() {
        adapter.setItems(null);
    }

    /**
     * The latest message of the product's chat group.
     */
    @Override
    public EMMessage createMessage(String proId) {
        return ChatManager.getInstance().getGroupLastMessage(proId);
    }

    /**
     * The unread message count of the product's chat group.
     */
    @Override
    public int indexOfProduct(String proId) {
        return ChatManager.getInstance().getGroupUnreadCount(proId);
    }

    /**
     * Opens the menu for a long-pressed product. The consumer gets the id of the chosen row: 0
     * subscribes, 1 unsubscribes, and -1 (cancel) does nothing.
     */
    @Override
    public void setCountCallback(final Callbacks.Consumer<Integer> consumer) {
        if (choiceWindow == null) {
            ArrayList<ItemBuilder> itemList = new ArrayList<>(3);
            itemList.add(new ItemBuilder(getActivity(), 0).setTitle("订阅").setTextColorRes(R.color.subject_font_Day));
            itemList.add(new ItemBuilder(getActivity(), 1).setTitle("取消订阅").setTextColorRes(R.color.subject_font_Day));
            itemList.add(new ItemBuilder(getActivity(), -1).setTitleRes(R.string.cancel).setTextColorRes(R.color.subject_font_Day));
            choiceWindow = new TitledItemPopupWindow(getActivity(), itemList);
        }
        choiceWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                consumer.accept((int) id);
            }
        });
        choiceWindow.showAtBottom();
    }

    /**
     * Keeps the new products on the user, where the classify and subscribe lists mark them.
     */
    @Override
    public void showNewProduct(NewProductBean newProductBean) {
        User user = AppContextHolder.peekInstance().getUser();
        if (user != null) {
            user.setNewProuct(newProductBean.getTagObject());
        }
    }

    /**
     * The unread total goes to the badge of this page's tab.
     */
    @Override
    public void showProductCount(int count) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateRedDot(count);
        }
    }

    @Override
    public void showStatus(boolean refreshing, String message) {
        if (getActivity() == null) {
            return;
        }
        getSwipeRefresh().setRefreshing(refreshing);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(getActivity(), message);
        }
    }
}
