/*
 * Base activity for screens with a toolbar. After the layout is set, it finds the content view and
 * adds a hint layer with an animated icon, which showHint, setHintText and hideHint drive.
 * postProductTipRequest sends a form POST through OkHttp to reset a product tip. On a successful
 * response it updates the matching product of the logged-in user and stores the whole product list
 * as JSON under "index_data" in CacheManager. The refresh helpers stop the swipe-refresh
 * indicator.
 */
package com.hc.flzx_v02.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.cache.CacheManager;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.contract.LifecycleContract;
import com.hc.library.util.AnimUtils;

import java.io.IOException;
import java.util.List;

/**
 * 顶部具有toolbar的界面父类 (可以根据需求进行定制)
 */

public class SpecialToolBarActivity extends ToolbarActivity implements LifecycleContract {

	/**
	 * Filled in setContentView; getContentView puts a blank placeholder in its place when the
	 * lookup found nothing.
	 */
	private View contentView;
	/**
	 * Filled by inflateHintView; showHint and setHintText dereference hintIcon and hintText
	 * directly, so the layer must be inflated first.
	 */
	private View hintView;
	private ImageView hintIcon;
	private TextView hintText;

	@Override
	public void setContentView(int layoutResID) {
		// Runs first so the root layout exists before the content view lookup and the hint layer.
		super.setContentView(layoutResID);
		//获取内容布局
		contentView = getRootLayout().findViewById(getContentViewId());
		//添加隐藏布局
		inflateHintView(R.layout.hint_view_layout);
	}

	/**
	 * Replaces the hint fields with the new layer, so later hint calls act on the layout passed
	 * most recently.
	 */
	protected View inflateHintView(int layoutId) {
		hintView = contentHelper.inflateLayer(layoutId);
		hintIcon = (ImageView) hintView.findViewById(R.id.iv_loading_icon_hintview);
		hintText = (TextView) hintView.findViewById(R.id.tv_hint_content_hintview);
		return hintView;
	}

	protected void showHint() {
		Animation animation = AnimUtils.loadAnimation(this, R.anim.hint_view_anim);
		hintIcon.startAnimation(animation);
		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	protected void setHintText(String text) {
		hintText.setText(text);
	}

	protected void hideHint() {
		if (hintView != null) {
			hintView.setVisibility(View.GONE);
		}
	}

	public SwipeRefreshLayout getSwipeRefresh() {
		return contentHelper.getRefreshLayout();
	}

	/**
	 * 获取contentView 避免重复获取（防止没查到ContentView 为null）
	 */
	public View getContentView() {
		// Returns a detached view when the lookup failed, so callers such as SeveralDaysActivity
		// can set a background without a null check.
		if (contentView == null) {
			contentView = new View(getApplicationContext());
		}
		return contentView;
	}

	/**
	 * 使用Post请求更新tip
	 * @param userId 用户id
	 * @param proId 产品id
	 * @param isCache 是否有缓存
	 */
	protected void postProductTipRequest(final String userId, final String proId, final boolean isCache) {
		OkHttpClient client = new OkHttpClient();
		// count is always sent as "0", and the cache flag as the text "true" or "false".
		FormBody body = new FormBody.Builder().add("userId", userId).add("proId", proId).add("count", "0").add("cache", isCache + "").build();
		Request request = new Request.Builder().post(body).url("http://203.0.113.10:18888/" + UrlBuilder.build("user/20170901/tip/set/user/post/,/")).build();
		// OkHttp runs these callbacks on a background thread, so they touch only data and cache,
		// not views.
		client.newCall(request).enqueue(new Callback() {
			@Override //请求失败
			public void onFailure(okhttp3.Call call, final IOException e) {
				Log.i("wen", e.getMessage() + "清零");
			}

			@Override //响应接收及数据处理
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				// The body can be read only once; it is consumed here for the log, before the
				// success check.
				Log.i("wen", response.body().string() + "清零");
				if (!response.isSuccessful()) {
					return;
				}
				//更新页面 数据
				List<Product> products = AppContextHolder.peekInstance().getUser().getLoginProducts();
				for (Product product : products) {
					// Only the first product with a matching id is changed; its count is always
					// reset, and its cache flag is set only when the request said there was no
					// cache.
					if (product.getProId().equals(proId)) {
						if (!isCache) {
							//不管是否已经有了，都可以表明拥有了缓存
							product.getTip().setCache(true);
						}
						product.getTip().setCount(0);
						break;
					}
				}
				com.google.gson.Gson gson = new com.google.gson.Gson();
				//把对象先转成字符串然后存进去
				String productsString = gson.toJson(products);
				//把数据存入缓存中
				CacheManager.get(SpecialToolBarActivity.this).put("index_data", productsString, 604800);
			}
		});
	}

	/**
	 * 访问指定Tip，把cache设置为true，表明已经缓存过了,-----当成功后再更新本地产品数据
	 */
	protected void updateProductCache(String userId, String tipProId) {
		// Passes isCache true, so on success the tip count is reset and the cache flag is left as
		// it is.
		postProductTipRequest(userId, tipProId, true);
	}

	public void stopRefreshing() {
		// Stops the indicator of the refresh layout that contentHelper provides.
		getSwipeRefresh().setRefreshing(false);
	}


	public void stopRefreshingIndicator() {
		getSwipeRefresh().setRefreshing(false);
	}
}
