/*
 * Lists the current user's products by type and lets the user toggle each one through a checkbox.
 * Tapping a row checks the session first: a logged-out user is sent to login, while a logged-in
 * user causes a delete or a fetch depending on whether the checkbox is checked. After either call
 * succeeds, the user's cached product lists in AppContextHolder are updated, and the view is
 * redrawn or reloaded. setLoading performs the fetch and fills the shared adapter; init triggers
 * it once at construction.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.activity.LoginActivity;
import com.hc.flzx_v02.activity.SearchActivity;
import com.hc.flzx_v02.adapter.ProductSubAdapter;
import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.g.Page;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.SettingsView;
import com.hc.flzx_v02.view3.ObservableListView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.mvp.ModelViewBase;
import com.hc.library.util.ListUtils;
import com.hc.library.widget.Checkbox;

import java.util.List;

/**
 * The product sub-category presenter.
 *
 */
public class ProductSubPresenter extends ModelViewBase<ProductApi, ObservableListView> implements Callbacks.Consumer2<View, Integer>, SettingsView {

	private ProductSubAdapter adapter;
	private Page selections;

	@Override
	protected ProductApi createModel() {
		return buildModel();
	}

	/**
	 * Returns the concrete ProductRepository type, matching the constructor that accepts one;
	 * createModel widens it to ProductApi.
	 */
	protected ProductRepository buildModel() {
		return new ProductRepository(getContext(), getView().getRegistry());
	}

	public ProductSubPresenter(@NonNull Context context, ProductRepository model, @NonNull ObservableListView view) {
		super(context, model, view);
		init();
	}

	public ProductSubPresenter(@NonNull Context context, @NonNull ObservableListView view) {
		super(context, view);
		init();
	}

	private void init() {
		selections = new Page();
		adapter = new ProductSubAdapter(getContext());
		adapter.setItemClickListener(this);
		adapter.setSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppContextHolder.peekInstance().getUser() != null) {
					getContext().startActivity(new Intent(getContext(), SearchActivity.class));
				}
			}
		});
		getView().setAdapter(adapter);
		// The first load runs at construction with the loading indicator shown.
		setLoading(true);
	}
	
	@Override
	public void setLoading(boolean loading) {
		if(loading)
			getView().showLoading();
		// getUser() is dereferenced without a check here and on the next line, so a current user
		// must exist whenever a load runs.
		Log.e("productSubPresenter", "getPageProductTwo--params = " + AppContextHolder.peekInstance().getUser().getUserId() + " , " + getView().getItemCount());
		// The view's current item count is passed as the second argument of the request.
		getModel().getProductsByType(AppContextHolder.peekInstance().getUser().getUserId(), getView().getItemCount(), new BaseSubscriber<ListResult<Product>>() {
			@Override
			public void handleData(ListResult<Product> result) {
				// An empty result keeps the existing items and only stops the refresh indicator; a
				// non-empty one replaces them.
				if (!ListUtils.isEmpty(result.getTagObject())) {
					Log.e("productSubPresenter", "getPageProduct--1 = " + adapter.getItems().toString());
					adapter.getItems().clear();
					adapter.setItems(result.getTagObject());
					Log.e("productSubPresenter", "getPageProduct--2 = " + adapter.getItems().toString());
					getView().stopRefreshing();
				} else
					getView().stopRefreshingIndicator();
				getView().hideLoading();
			}
			@Override
			public void handleError(Throwable error) {
				getView().hideLoading();
				getView().stopRefreshingIndicator();
				Log.e("productSubPresenter", "getPageProduct错误 = " + error.toString());
			}
		});
	}

	@Override
	public ProductSubAdapter getDataAdapter() {
		return adapter;
	}

	@Override
	public void accept(final View view, final Integer position) {
 		// The first element of the session state array is taken as a Boolean login flag; a
 		// different type there throws ClassCastException.
 		boolean active = (Boolean)UserSessionStore.getUserState(getContext())[0];
		if (!active) {
			getContext().startActivity(new Intent(getContext(), LoginActivity.class));
			// For a logged-out user the tag is reset and all rows are redrawn from the adapter's
			// data after login is started.
			view.setTag(false);
			adapter.notifyDataSetChanged();
		} else {
			final Product product = adapter.getItem(position);
			// The checkbox state at click time selects the call: checked runs deleteProduct,
			// unchecked runs getProductById.
			if(((Checkbox)view).isChecked()) {
				getModel().deleteProduct(AppContextHolder.peekInstance().getUser().getUserId(), product.getProId(), new BaseSubscriber<OneResult<Product>>() {
					@Override
					public void handleData(OneResult<Product> result) {
						AppContextHolder.peekInstance().setLocationReady(true);
						// 修改该产品在用户的产品列表状态
						List<Product> listProducts = AppContextHolder.peekInstance().getUser().getLoginProducts();
						if(!ListUtils.isEmpty(listProducts)){
							Product change = null;
							for(Product p : listProducts){
								if(p.getProId().equals(product.getProId())){
									change = p;
									break;
								}
							}
							if(change != null){
								listProducts.remove(change);
							}
						}
						// 刷新UI
						if(getView().isEmpty()){
							setLoading(false);
						} else {
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// On success the tag is reset and the view made clickable again after a
						// 300 ms delay; the error paths do this immediately.
						view.postDelayed(new Runnable() {
							public void run() {
								view.setTag(false);
								view.setClickable(true);
							}
						}, 300);
					}
					@Override
					public void handleError(Throwable error) {
						// The tip code is 1 for a failed delete and 0 for a failed fetch.
						getView().showTip(1,error.getMessage());
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						view.setTag(false);
						view.setClickable(true);
					}
				});
			} else {
				getModel().getProductById(AppContextHolder.peekInstance().getUser().getUserId(),product.getProId(), new BaseSubscriber<OneResult<Product>>() {
					@Override
					public void handleData(OneResult<Product> result) {
						AppContextHolder.peekInstance().setLocationReady(true);
						List<Product> localProduct = AppContextHolder.peekInstance().getUser().getLoginProducts();
						if (localProduct != null) {
							// Adds the item that was clicked, as captured at click time.
							localProduct.add(product);
						}
						// 更新新品集合中的数据
						String prdId = product.getProId();
						List<NewProductBean.TagObjectEntity> listNewProduct = AppContextHolder.peekInstance().getUser().getNewProuct();
						if (listNewProduct != null) {// 产品集合更新，新品集合同步更新
							// Only the first matching new-product entry is removed; the break ends
							// the index loop right after the remove.
							for (int i = 0; i < listNewProduct.size(); i++) {
								if (listNewProduct.get(i).getProId().equals(prdId)) {
									listNewProduct.remove(i);
									break;
								}
							}
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}			
						view.postDelayed(new Runnable() {
							public void run() {
								view.setTag(false);
								view.setClickable(true);
							}
						}, 300);
					}

					@Override
					public void handleError(Throwable error) {
						getView().showTip(0,error.getMessage());
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						view.setTag(false);
						view.setClickable(true);
					}
				});
			}
		}
	}

	private void setProductChecked(Product product, boolean checked, int position) {
		getModel().setProductVisible(product, checked);
		// The adapter index is offset by one, so data position 0 refreshes adapter item 1.
		adapter.notifyItemChanged(position + 1);
	}

}
