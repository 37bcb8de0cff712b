/*
 * Shows a pull-to-refresh news list for the user's province, paged by a counter that starts at 1.
 * On create it shows the last JSON result saved under this class's simple name, then always asks
 * NewsPresenter for page 1; each pull-down asks for the next page. Results come back through
 * showFengLing, which rolls the counter back on a null result and passes non-empty pages to
 * showNews. Page 1 replaces the list and rewrites the saved JSON, while later pages are inserted
 * at the top of the list.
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

import com.google.gson.Gson;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RealNewsActivity2 extends SpecialToolBarActivity implements FengLingView {
	private static final String TAG = RealNewsActivity2.class.getSimpleName();
	private static final int PAGE_SIZE = 10;
	@ViewId(viewId = R.id.pullview)
	private TwinklingRefreshLayout refreshLayout;
	@ViewId(viewId = R.id.rv_new_list_real_news)
	private RecyclerView recyclerView;
	private NewsAdapter2 adapter;
	NewsPresenter presenter;
	/**
	 * Last page requested. It is incremented before each pull-down request and decremented when a
	 * result comes back null.
	 */
	private int page = 1;
	private Gson gson;
	private SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity(this);
		setContentView(R.layout.activity_real_news);

		gson = new Gson();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.presenter = new NewsPresenter(this, this);

		recyclerView.setLayoutManager((new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)));
		this.adapter = new NewsAdapter2(this, new ArrayList<FengLingNew.TagObjectEntity>());
		recyclerView.setAdapter(adapter);

		initRefreshLayout();
		initData();

	}

	private void initData() {
		// Saved copy of the last page-1 response. When it is null, the progress hint is shown
		// until the page 1 answer arrives.
		String json = CacheManager.getInstance(this).getString(TAG);
		if (json != null) {
			FengLingNew fengLingNew = gson.fromJson(json, FengLingNew.class);
			LinkedList<FengLingNew.TagObjectEntity> tagObject = fengLingNew.getTagObject();
			// Cached items fill the list at once; the page 1 answer requested below clears them
			// and replaces them.
			adapter.getItems().addAll(tagObject);
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// 将要显示的position显示在顶端
			manager.scrollToPositionWithOffset(tagObject.size() - 1, 0);
			adapter.notifyDataSetChanged();
		} else {

			// 数据显示进度条
			showHint();
		}

		// 请求最新一页
		presenter.showNews(AppContextHolder.peekInstance().getProvince(), page);

		// Unboxes the launch count stored by start(), so the activity expects that extra to be
		// present.
		int count = (Integer) getIntent().getSerializableExtra("count");
		String proId = getIntent().getStringExtra("proId");
		// The product cache is updated only for a non-empty product id together with a positive
		// count.
		if (!TextUtils.isEmpty(proId) && count > 0) {
			updateProductCache(AppContextHolder.peekInstance().getUser().getUserId(), proId);
		}
	}

	private void initRefreshLayout() {

		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout tkRefreshLayout) {
				RealNewsActivity2.this.loadNextPage();
			}

			@Override
			public void onFinishRefresh() {

			}
		});

		refreshLayout.setEnableLoadmore(false);
		// Pull-down is the only gesture, and each pull calls loadNextPage.
		refreshLayout.setEnableRefresh(true);
		SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
		sinaRefreshView.setArrowResource(R.mipmap.arrow);
		sinaRefreshView.setTextColor(Color.parseColor("#FFFFFF"));
		refreshLayout.setHeaderView(sinaRefreshView);
	}

	/**
	 * Advances the counter before the request so showFengLing sees the page it is answering;
	 * showFengLing undoes the step if the result is null.
	 */
	private void loadNextPage() {
		page++;
		presenter.showNews(AppContextHolder.peekInstance().getProvince(), page);
	}

	/**
	 * 
	 * 描述： 开启风铃新闻界面
	 */
	public static void start(Context context, int i, String proId) {
		Intent intent = new Intent();
		intent.setClass(context, RealNewsActivity2.class);
		Bundle tmpString = new Bundle();
		tmpString.putSerializable("count", i);
		tmpString.putString("proId", proId);
		intent.putExtras(tmpString);
		context.startActivity(intent);
	}

	/**
	 * 
	 * 描述： 显示新闻
	 */
	private void showNews(FengLingNew data, boolean refresh) {
		// Inserts a page at the top of the list and scrolls so the boundary row lands at the top.
		// When refresh is true (page 1), it clears the list and saves the response JSON with a
		// lifetime value of 864000.
		List<FengLingNew.TagObjectEntity> tagObject = adapter.getItems();
		LinkedList<FengLingNew.TagObjectEntity> newItems = data.getTagObject();
		if (refresh) {
			CacheManager.getInstance(this).putString(TAG, gson.toJson(data), 864000);
			tagObject.clear();
		}

		// New items go before the existing ones, so each later page stacks above the pages loaded
		// earlier.
		tagObject.addAll(0, newItems);
		LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int pos;
		// pos picks the row to put at the top. Adding 10 new items to 20 shown gives 30 in total
		// and i = -20, so pos = 10, the first row that was already shown. After a page-1 refresh
		// of 10 items, i = 0 and pos = 9, the last new item.
		int i = newItems.size() - tagObject.size();
		if (i < 0) {
			pos = newItems.size();
		} else {
			pos = newItems.size() - 1;
		}
		// 将要显示的position显示在顶端
		manager.scrollToPositionWithOffset(pos, 0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setFengLingSelected(FengLingNew data, boolean first) {
	}

	/**
	 * Binds news entries to item_real_news rows with a resized picture; clicking a row opens the
	 * URL held in the clicked view's tag.
	 */
	class NewsAdapter2 extends BaseRecyclerAdapter<FengLingNew.TagObjectEntity, NewsAdapter2.NewsViewHolder2> {

		public NewsAdapter2(Context context) {
			this(context, null);
		}

		public NewsAdapter2(Context context, List<FengLingNew.TagObjectEntity> items) {
			super(context, items);
		}

		public void bindItem(NewsViewHolder2 holder, int position) {
			List<FengLingNew.TagObjectEntity> tagObject = getItems();
			FengLingNew.TagObjectEntity tagObjectEntity = tagObject.get(position);
			holder.titleView.setText(tagObjectEntity.getTitle());
			holder.contentView.setText(tagObjectEntity.getContent());
			holder.rootView.setTag(tagObjectEntity.getUrl());
			holder.releaseTimeView.setText(tagObjectEntity.getDate());

			// The image is resized to the screen width minus 50dp, and to 150dp high.
			Picasso.with(getContext()).load(tagObject.get(position).getPic())
					.resize(AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 50), AppUtils.dpToPx(getContext(), 150)).into(holder.imageView);
		}

		@Override
		public NewsAdapter2.NewsViewHolder2 inflateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
			return createViewHolder(inflater, container, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((NewsViewHolder2) holder, position);
		}

		public NewsViewHolder2 createViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
			View view = inflater.inflate(R.layout.item_real_news, container, false);
			return new NewsViewHolder2(view);
		}

		class NewsViewHolder2 extends CommonViewHolder {
			RelativeLayout rootView;
			TextView titleView, contentView, releaseTimeView;
			ImageView imageView;

			public NewsViewHolder2(View itemView) {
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
						WebScanActivity.start(RealNewsActivity2.this, url, "风铃新闻", null);
					}
				});
			}
		}

	}

	@Override
	public void showFengLing(FengLingNew data, String message) {
		// The progress hint is only shown before the page 1 request, so only a page 1 answer hides
		// it.
		if (page == 1) {
			hideHint();
		}
		if (data != null && data.getTagObject() != null) {
			// An empty list is reported as the end of the data; the page counter is left
			// unchanged.
			if (data.getTagObject().size() == 0) {
				Toast.makeText(getApplicationContext(), "没有更多的数据了!", Toast.LENGTH_LONG).show();
			} else {
				showNews(data, page == 1);
			}
		} else {
			// A null result undoes the increment from loadNextPage, so the next pull asks for the
			// same page again, and message is shown as the error text.
			page--;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
		// Ends the pull-down in every case, including the first load where no pull was started.
		if (refreshLayout != null) {
			refreshLayout.finishRefreshing();
		}
	}

}
