/*
 * Shows a pull-to-refresh list of news entries for the user's province, backed by a cached list
 * stored under the key "fenglingnews". On create it may request as many pages as the launch count
 * needs, shows the newest five cached entries, and falls back to page one when nothing is cached
 * or requested. Results arriving through setFengLingSelected are merged into the cache by title
 * and redrawn. Each pull-down either reveals more cached entries or asks NewsPresenter for the
 * next page. The two item-count fields carry the list size from onRefresh to onFinishRefresh so
 * the view can keep its place.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.FengLingNew;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.NewsPresenter;
import com.hc.flzx_v02.view3.FengLingView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.library.adapter.BaseRecyclerAdapter;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.binding.ViewId;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RealNewsActivity extends SpecialToolBarActivity implements FengLingView {
    public static final String TAG = RealNewsActivity.class.getSimpleName();
    /**
     * Item count read in onFinishRefresh and compared with refreshingAdapterCount to find how many
     * rows the refresh added.
     */
    private int loadedAdapterCount;
    /**
     * Item count captured when a pull-down starts.
     */
    private int refreshingAdapterCount;
    @ViewId(viewId = R.id.pullview)
    private TwinklingRefreshLayout refreshLayout;
    @ViewId(viewId = R.id.rv_new_list_real_news)
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    NewsPresenter presenter;

    /**
     * Multiplied by 24*60*60 when writing the cache, giving a lifetime value of 5,184,000.
     */
    private static final int TIMEOUT_SECONDS = 60;
    /**
     * Entries per server page, and also the number of cached entries shown when the screen first
     * opens.
     */
    private static final int PAGE_SIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(this);
        setContentView(R.layout.activity_real_news);

        this.presenter = new NewsPresenter(this, this);
        this.adapter = new NewsAdapter(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager((new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)));

        setTitle("风铃新闻");

        initRefreshLayout();
        loadInitialNews();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout tkRefreshLayout) {
                // Recorded before loading so that onFinishRefresh can tell how many rows were
                // added.
                refreshingAdapterCount = adapter.getItemCount();
                System.out.println("更新 = refreshingAdapterCount =" + refreshingAdapterCount);
                RealNewsActivity.this.loadMoreNews();
            }

            @Override
            public void onFinishRefresh() {
                loadedAdapterCount = adapter.getItemCount();
                // Rows gained by the refresh, e.g. 5 shown before and 10 after gives 5. Added rows
                // end up ahead of the old ones, so scrolling there keeps the previously first row
                // in view.
                int index = loadedAdapterCount - refreshingAdapterCount;
                // Clamped so a shorter list never yields a negative scroll position.
                if (index < 0)
                    index = 0;
                recyclerView.scrollToPosition(index);
            }
        });

        // Only the pull-down header is used; loading from the bottom is switched off.
        refreshLayout.setEnableLoadmore(false);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        sinaRefreshView.setArrowResource(R.mipmap.arrow);
        sinaRefreshView.setTextColor(Color.parseColor("#FFFFFF"));
        refreshLayout.setHeaderView(sinaRefreshView);
    }

    /**
     * 开启风铃新闻界面
     */
    public static void start(Context context, int i, String proId) {
        Intent intent = new Intent();
        intent.setClass(context, RealNewsActivity.class);
        Bundle tmpString = new Bundle();
        // Stored as a Serializable Integer that loadInitialNews casts back and unboxes, so the
        // activity expects to be opened with this extra set, as this method does.
        tmpString.putSerializable("new_content_count", i);
        tmpString.putString("proId", proId);
        intent.putExtras(tmpString);
        context.startActivity(intent);
    }

    @Override
    public void showLoading() {
        showHint();
    }

    @Override
    public void hideLoading() {
        hideHint();
    }

    /**
     * 加载新闻
     */
    private void loadInitialNews() {
        int i = (Integer) getIntent().getSerializableExtra("new_content_count");
        String proId = getIntent().getStringExtra("proId");
        // Only a non-empty product id together with a positive count flags the location as ready
        // and updates that product's cache for the current user.
        if (!TextUtils.isEmpty(proId) && i > 0) {
            AppContextHolder.peekInstance().setLocationReady(true);
            updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(), proId);
        }


        // Null when nothing is cached; the cast assumes the cache holds the LinkedList written by
        // mergeNews.
        LinkedList<FengLingNew.TagObjectEntity> fengLingNew = (LinkedList<FengLingNew.TagObjectEntity>) CacheManager.getInstance(this).getObject("fenglingnews");
        boolean pullFirstPage = false;
        if (i > 0) {
            // Ceiling division of the count by PAGE_SIZE: 12 gives 12/5+1 = 3 pages, 10 gives
            // exactly 2.
            int page = i % PAGE_SIZE != 0 ? i / PAGE_SIZE + 1 : i / PAGE_SIZE;
            for (int pageNo = 1; pageNo <= page; pageNo++) {
                // Each page from 1 through page is requested with first set to true, so mergeNews
                // appends its new entries after the cached ones.
                presenter.showNewsWithProgress(AppContextHolder.peekInstance().getProvince(), pageNo, true);
            }
            // Remembers that requests went out, so the no-cache fallback below does not ask for
            // page 1 a second time.
            pullFirstPage = true;
        }

        if (fengLingNew != null && fengLingNew.size() != 0) {
            LinkedList<FengLingNew.TagObjectEntity> data = new LinkedList<>();
            // Keeps only the last PAGE_SIZE cached entries: with 8 cached, the iterator skips 3
            // and copies the remaining 5.
            if (fengLingNew.size() > PAGE_SIZE) {
                Iterator<FengLingNew.TagObjectEntity> iterator = fengLingNew.iterator();
                for (int start = 0; start < fengLingNew.size() - PAGE_SIZE; start++)
                    iterator.next();
                while (iterator.hasNext()) {
                    data.add(iterator.next());
                }
                fengLingNew = data;
            }

            adapter.setItems(fengLingNew);
            adapter.notifyDataSetChanged();
            // Scrolls to the last entry in the list.
            recyclerView.scrollToPosition(adapter.getItems().size() - 1);

        } else if (!pullFirstPage) {
            presenter.showNewsWithProgress(AppContextHolder.peekInstance().getProvince(), 1, true);
        }

    }

    /**
     * Merges a server result into the cached list and the adapter. Entries are matched by title
     * against the cached list only. The first flag decides whether new entries go after the cache
     * (initial loads) or before it (pull-down loads). The adapter is redrawn only when something
     * new was found.
     */
    private void mergeNews(FengLingNew fengLingNew, boolean first) {
        LinkedList<FengLingNew.TagObjectEntity> fengLingNewFromCache = (LinkedList<FengLingNew.TagObjectEntity>) CacheManager.getInstance(this).getObject("fenglingnews");
        boolean flag = false;
        List<FengLingNew.TagObjectEntity> data = adapter.getItems();
        // getItems can be null because the adapter is built with a null list, so an empty list is
        // used for merging.
        if (data == null)
            data = new LinkedList<>();
        // First result ever: the response list becomes both the displayed items and the cache.
        if (fengLingNewFromCache == null) {
            if (fengLingNew != null && fengLingNew.getTagObject() != null) {
                flag = true;
                data = fengLingNew.getTagObject();
                CacheManager.getInstance(this).putObject("fenglingnews", fengLingNew.getTagObject(), TIMEOUT_SECONDS * 24 * 60 * 60);
            }

        } else if (fengLingNew != null && fengLingNew.getTagObject() != null) {
            LinkedList<String> titles = new LinkedList<>();
            for (FengLingNew.TagObjectEntity f : fengLingNewFromCache) {
                titles.add(f.getTitle());
            }

            LinkedList<FengLingNew.TagObjectEntity> datas = new LinkedList<>();
            for (FengLingNew.TagObjectEntity f : fengLingNew.getTagObject()) {
                // A title that is already cached is skipped, so asking for the same page again
                // adds nothing and leaves flag false.
                if (!titles.contains(f.getTitle())) {
                    datas.add(f);
                    flag = true;
                }
            }

            if (flag) {
                // Initial loads append: new entries go to the end of both the cache and the
                // displayed list, and the grown cache is what gets saved.
                if (first) {
                    fengLingNewFromCache.addAll(datas);
                    data.addAll(datas);
                    datas = fengLingNewFromCache;
                } else {
                    datas.addAll(fengLingNewFromCache);
                    data = datas;
                }
                CacheManager.getInstance(this).putObject("fenglingnews", datas, TIMEOUT_SECONDS * 24 * 60 * 60);

            }

        }

        // Nothing is redrawn when every entry was already known, for example on a repeat of a page
        // whose entries are all cached.
        if (flag) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();

            recyclerView.scrollToPosition(adapter.getItems().size() - 1);
        }

    }

    @Override
    public void setFengLingSelected(FengLingNew fengLingNew, boolean first) {
        // A null list is treated as the end of the data; any other result goes through mergeNews.
        if (fengLingNew.getTagObject() == null)
            Toast.makeText(this, "没有更多的数据了！！", Toast.LENGTH_LONG).show();
        else {
            mergeNews(fengLingNew, first);

            System.out.println("请求成功 = " + fengLingNew.toString());
        }
    }

    @Override
    public void showFengLing(FengLingNew fengLingNew, String message) {

    }

    /**
     * Serves a pull-down. When the adapter already shows the whole cache, the next server page is
     * requested. Otherwise a longer tail of the cache is shown, at most PAGE_SIZE more entries
     * than are shown now.
     */
    private void loadMoreNews() {
        LinkedList<FengLingNew.TagObjectEntity> fengLingNew = (LinkedList<FengLingNew.TagObjectEntity>) CacheManager.getInstance(this).getObject("fenglingnews");
        // With no cache, nothing is requested; the refresh still ends below.
        if (fengLingNew != null) {
            int adapterItemCount = adapter.getItemCount();
            if (adapterItemCount >= fengLingNew.size()) {
                // Page after those already cached: 10 cached entries give page 10/5+1 = 3.
                int page = fengLingNew.size() / PAGE_SIZE + 1;
                // first is false, so mergeNews will put this page's new entries ahead of the
                // cache.
                presenter.showNewsWithProgress(AppContextHolder.peekInstance().getProvince(), page, false);

            } else {
                int size = 0;
                // size is the number of leading cache entries to skip. With 17 cached and 5 shown,
                // 17-(5+5) = 7 are skipped and the last 10 are shown. With 8 cached and 5 shown,
                // 10 > 8, so none are skipped and all 8 are shown.
                if (adapterItemCount + PAGE_SIZE <= fengLingNew.size()) {
                    size = fengLingNew.size() - (adapterItemCount + PAGE_SIZE);
                }
                LinkedList<FengLingNew.TagObjectEntity> newNews = new LinkedList<>();
                Iterator<FengLingNew.TagObjectEntity> iterator = fengLingNew.iterator();
                for (int i = 0; i < size; i++)
                    iterator.next();
                while (iterator.hasNext()) {
                    newNews.add(iterator.next());
                }

                if (newNews.size() > 0) {
                    adapter.setItems(newNews);
                    adapter.notifyDataSetChanged();
                }
            }

        }
        // Runs whichever branch was taken above, so the header closes even when only a server
        // request was issued.
        if (refreshLayout != null)
            refreshLayout.finishRefreshing();
    }

    /**
     * Binds news entries to item_real_news rows with a resized picture; clicking a row opens the
     * entry's URL in WebScanActivity.
     */
    class NewsAdapter extends BaseRecyclerAdapter<FengLingNew.TagObjectEntity, NewsAdapter.NewsViewHolder> {

        public NewsAdapter(Context context) {
            this(context, null);
        }

        public NewsAdapter(Context context, List<FengLingNew.TagObjectEntity> items) {
            super(context, items);
        }

        public void bindItem(NewsViewHolder holder, int position) {
            List<FengLingNew.TagObjectEntity> tagObject = getItems();
            FengLingNew.TagObjectEntity tagObjectEntity = tagObject.get(position);
            holder.titleView.setText(tagObjectEntity.getTitle());
            holder.contentView.setText(tagObjectEntity.getContent());
            // The URL travels as a view tag and is read back by the click listener in the holder.
            holder.rootView.setTag(tagObjectEntity.getUrl());
            holder.releaseTimeView.setText(tagObjectEntity.getDate());

            // The image is resized to the screen width minus 50dp, and to 150dp high.
            Picasso.with(getContext()).load(tagObject.get(position).getPic())
                    .resize(AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 50), AppUtils.dpToPx(getContext(), 150)).into(holder.imageView);
        }

        @Override
        public NewsAdapter.NewsViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
            return createViewHolder(inflater, container, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewsViewHolder) holder, position);
        }

        public NewsViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container, int viewType){
            View view = inflater.inflate(R.layout.item_real_news, container, false);
            return new NewsViewHolder(view);
        }

        class NewsViewHolder extends CommonViewHolder {
            RelativeLayout rootView;
            TextView titleView, contentView, releaseTimeView;
            ImageView imageView;

            /**
             * Views are looked up once per holder. The click listener is attached here rather than
             * on each bind, so it reads the URL from the clicked view's tag at click time.
             */
            public NewsViewHolder(View itemView) {
                super(itemView);
                releaseTimeView = (TextView) itemView.findViewById(R.id.tv_release_time_item_real_news);
                titleView = (TextView) itemView.findViewById(R.id.tv_new_title);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                contentView = (TextView) itemView.findViewById(R.id.tv_new_content);
                rootView = (RelativeLayout) itemView.findViewById(R.id.new_item_rootview);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        WebScanActivity.start(RealNewsActivity.this, url, "风铃新闻", null);
                    }
                });
            }
        }


    }
}
