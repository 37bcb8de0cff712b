/*
 * Shows the logged-in user's reminders as a list in which each page reply is reversed and inserted
 * above the rows already shown. On create it fills the list from a cached JSON copy of the last
 * first page, or shows a hint, then asks the reminder presenter for page 1; each pull-down asks
 * for the next page. Replies arrive in showWarmRemind, which rolls pageIndex back on failure and
 * passes real data to appendReminders, resetting the rows and the cache only for page 1. pageIndex
 * is the only paging state and is changed by loadNextPage and showWarmRemind.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.FriendlyReminder;
import com.hc.flzx_v02.bean.WarmRemindBean;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.ReminderPresenter;
import com.hc.flzx_v02.view3.ReminderView;
import com.hc.library.adapter.BaseRecyclerAdapter;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.binding.ViewId;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WarmPromptActivity extends SpecialToolBarActivity implements ReminderView {

    @ViewId(viewId = R.id.rv_remind_list_warmprompt)
    private RecyclerView remindList;

    @ViewId(viewId = R.id.pullview)
    private TwinklingRefreshLayout reminderList;


    private RemindAdapter adapter;
    private ReminderPresenter presenter;
    private static final int PAGE_SIZE = 10;
    /**
     * Page last requested; starts at 1, is raised by each pull-down and lowered again when a reply
     * fails.
     */
    private int pageIndex = 1;
    private Gson gson;
    private static final String CACHE_KEY = "friendreminder";

    private SimpleDateFormat dateFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTarget(this);
        setContentView(R.layout.activity_warm_prompt);

        gson = new Gson();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        presenter = new ReminderPresenter(this, this);
        remindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new RemindAdapter(this, new ArrayList());
        remindList.setAdapter(adapter);
        setupRefresh();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        CacheManager manager = CacheManager.getInstance(this);
        String json = manager.get(CACHE_KEY);
        if (json != null) {
            WarmRemindBean warmRemindBean = gson.fromJson(json, WarmRemindBean.class);
            List<WarmRemindBean.TagObjectBean> tagObject = warmRemindBean.getTagObject();
            // Cached rows are added first and the list then scrolls to the last of them, so the
            // screen opens at its bottom end.
            adapter.getItems().addAll(tagObject);
            ((LinearLayoutManager) remindList.getLayoutManager()).scrollToPositionWithOffset(tagObject.size() - 1, 0);
            adapter.notifyDataSetChanged();
        } else {
            showHint();
        }
        // The request is made even when cached rows were shown, and its page-1 reply replaces
        // them.
        presenter.showWarmRemind(AppContextHolder.peekInstance().getUser().getUserId(), pageIndex);
        // Unboxes the Integer stored by start; launching without a count extra would throw here.
        int count = (Integer) getIntent().getSerializableExtra("count");
        final String proId = getIntent().getStringExtra("proId");
        if (!TextUtils.isEmpty(proId) && count > 0) {
            updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(), proId);
        }
    }

    private void setupRefresh() {
        reminderList.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onFinishRefresh() {
            }
        });
        // Load-more at the bottom is off; paging happens only through the pull-down refresh
        // gesture.
        reminderList.setEnableLoadmore(false);
        // Enabled once the first page-1 response has been handled.
        reminderList.setEnableRefresh(false);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.mipmap.arrow);
        headerView.setTextColor(Color.parseColor("#FFFFFF"));
        reminderList.setHeaderView(headerView);
    }

    private void loadNextPage() {
        pageIndex++;
        presenter.showWarmRemind(AppContextHolder.peekInstance().getUser().getUserId(), pageIndex);
    }

    public static void start(Context context, int count, String proId) {
        Intent intent = new Intent();
        intent.setClass(context, WarmPromptActivity.class);
        Bundle bundle = new Bundle();
        // Stored as a Serializable Integer, which matches the cast used when initData reads it
        // back.
        bundle.putSerializable("count", count);
        bundle.putString("proId", proId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    class RemindAdapter extends BaseRecyclerAdapter {

        public RemindAdapter(Context context) {
            this(context, null);
        }

        public RemindAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public CommonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createHolder(inflater, parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        /**
         * Every holder is a ContentHolder because createHolder builds no other kind, so the cast
         * holds.
         */
        public void bindItem(ItemHolder holder, int position) {
            WarmRemindBean.TagObjectBean remind = (WarmRemindBean.TagObjectBean) getItem(position);
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.contentView.setText(remind.getContent());
            // Formats the reminder's date with the activity's yyyy-MM-dd HH:mm:ss pattern.
            contentHolder.timeView.setText(dateFormat.format(new Date(remind.getDate())));
        }

        public ItemHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            ItemHolder holder;
            View itemView;
            itemView = inflater.inflate(R.layout.item_remind_nonnarmal, parent, false);
            holder = new ContentHolder(itemView);
            return holder;
        }

        class ItemHolder extends CommonViewHolder {
            public ItemHolder(View itemView) {
                super(itemView);
            }
        }

        class ContentHolder extends ItemHolder {
            TextView contentView;
            TextView timeView;

            public ContentHolder(View itemView) {
                super(itemView);
                contentView = (TextView) itemView.findViewById(R.id.tv_content_item_warmprompt);
                timeView = (TextView) itemView.findViewById(R.id.tv_release_time_item_warmprompt);
            }
        }
    }

    private void appendReminders(WarmRemindBean bean, boolean reset) {
        List<WarmRemindBean.TagObjectBean> items = adapter.getItems();
        List<WarmRemindBean.TagObjectBean> tagObject = bean.getTagObject();
        // Reverses the list the bean returns before it is cached or shown.
        Collections.reverse(bean.getTagObject());
        // Only a page-1 reply replaces the cache and the rows; later pages are added to them.
        if (reset) {
            CacheManager.getInstance(this).put(CACHE_KEY, gson.toJson(bean), 864000);
            items.clear();
        }
        // Older pages go in at index 0, above the rows already shown.
        items.addAll(0, bean.getTagObject());
        int position;
        // Picks the scroll target: if rows were already present, it is the first of them, just
        // below the new batch; otherwise it is the last new row. For example, 10 shown plus a
        // batch of 10 gives 20 items and position 10, while a reset with 10 gives 10 - 10 = 0 and
        // so position 9.
        if (bean.getTagObject().size() - items.size() < 0) {
            position = bean.getTagObject().size();
        } else {
            position = tagObject.size() - 1;
        }
        ((LinearLayoutManager) remindList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showFriendlyReminder(FriendlyReminder friendlyReminder, boolean reset) {

    }

    @Override
    public void showWarmRemind(WarmRemindBean warmRemindBean, String msg) {
        // The hint shown when there was no cache is removed once any page-1 reply arrives.
        if (pageIndex == 1) {
            hideHint();
        }

        if (warmRemindBean == null || warmRemindBean.getTagObject() == null) {
            // Undoes the raise from loadNextPage, so the next pull asks for the same page again;
            // after a failed first request it drops to 0, and the next pull asks for page 1.
            pageIndex--;
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

        } else if (warmRemindBean.getTagObject().size() == 0) {
            // An empty page only shows a toast; pageIndex keeps its raised value.
            Toast.makeText(getApplicationContext(), "没有更多的数据了!", Toast.LENGTH_LONG).show();
        } else {
            // pageIndex == 1 marks the reply as the first page, which resets the rows and the
            // cache.
            appendReminders(warmRemindBean, pageIndex == 1);

        }
        // Every reply, failed or not, ends the refresh animation and allows pulling again.
        if (reminderList != null) {
            reminderList.finishRefreshing();
            reminderList.setEnableRefresh(true);
        }
    }
}
