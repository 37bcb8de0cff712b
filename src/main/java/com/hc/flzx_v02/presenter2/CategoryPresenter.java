/*
 * Loads product categories into a list adapter, then starts a sub-product screen when a category
 * is tapped. Both constructors call init, which builds the adapter, wires the item and header
 * listeners to it, attaches it to the view, and starts the first fetch through
 * setRefreshing(true). Results come back through SimpleObserver callbacks that replace the
 * adapter's items and end the loading and refreshing states. createModel delegates to buildModel,
 * which builds a ProductRepository from the context and the view's registry.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.hc.flzx_v02.activity.ProductSubActivity;
import com.hc.flzx_v02.activity.SearchActivity;
import com.hc.flzx_v02.adapter.CategoryAdapter;
import com.hc.flzx_v02.bean.Category;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.ToggleView;
import com.hc.flzx_v02.view3.AdapterPageView;
import com.hc.flzx_v02.protocol.SimpleObserver;
import com.hc.library.mvp.ModelViewBase;

/**
 * The category presenter.
 *
 */
public class CategoryPresenter extends ModelViewBase<ProductApi, AdapterPageView> implements Callbacks.Consumer2<View, Integer>, ToggleView {

	/**
	 * Created once in init and shared by the click handlers and both fetch callbacks; every load
	 * writes into this same instance.
	 */
	private CategoryAdapter adapter;

	protected ProductApi buildModel() {
		return new ProductRepository(getContext(), getView().getRegistry());
	}

	public CategoryPresenter(@NonNull Context context, ProductApi model, @NonNull AdapterPageView view) {
		super(context, model, view);
		init();
	}

	public CategoryPresenter(@NonNull Context context, @NonNull AdapterPageView view) {
		super(context, view);
		init();
	}

	/**
	 * Runs from both constructors after super, because it needs getContext(), getView() and
	 * getModel().
	 */
	private void init() {
		adapter = new CategoryAdapter(getContext());
		adapter.setItemClickListener(this);
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search screen opens only while AppContextHolder holds a current user;
				// otherwise the click does nothing.
				if (AppContextHolder.peekInstance().getUser() != null) {
					getContext().startActivity(new Intent(getContext(), SearchActivity.class));
				}
			}
		});
		getView().setAdapter(adapter);
		// Fetching starts at construction with the loading indicator shown, so the screen never
		// waits for a first manual refresh.
		setRefreshing(true);
	}

	@Override
	public void accept(View view, Integer position) {
		// Stamps the clicked view with the current time in milliseconds before navigating.
		view.setTag(System.currentTimeMillis());
		// The position is resolved against the adapter's items and cast to Category, so the
		// adapter must hold only Category objects.
		Category category = (Category) adapter.getItem(position);
		// The capacity of 2 matches the two extras, categoryId and categoryName, that
		// ProductSubActivity receives.
		Bundle bundle = new Bundle(2);
		bundle.putInt("categoryId", category.getCateId());
		bundle.putString("categoryName", category.getName());
		Intent intent = new Intent(getContext(), ProductSubActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Passing false skips showLoading but still runs the full fetch.
		if(refreshing)
			getView().showLoading();
		getModel().getCategories(new SimpleObserver(){
			public void onNext(Object t) {
				showCategories((ListResult<Category>) t);
			}
			//  显示类别集合
			public void showCategories(ListResult<Category> result) {
				// The old items are cleared first, so each refresh shows only the latest result.
				adapter.getItems().clear();
				adapter.setItems(result.getTagObject());
				Log.e("Category", "size = " + result.getTagObject().size());
				getView().stopRefreshing();
				getView().hideLoading();
			}
			//  产生异常时候
			public void onError(Throwable e) {
				// On failure only the refresh indicator and loading view are stopped; the adapter
				// keeps its previous items.
				getView().stopRefreshingIndicator();
				getView().hideLoading();
			}
		});
	}

	@Override
	protected ProductApi createModel() {
		return buildModel();
	}

	/**
	 * Unlike setRefreshing, this always shows loading, does not clear the items first, and hides
	 * loading on both completion and error without stopping the refresh state.
	 */
	public void loadCategories(){
		getView().showLoading();
		getModel().getCategories(new SimpleObserver(){

			@Override
			public void onNext(Object t) {
				handleCategories((ListResult<Category>) t);
			}

			@Override
			public void onError(Throwable e) {
				getView().hideLoading();
			}

			@Override
			public void onComplete() {
				getView().hideLoading();
			}

			public void handleCategories(ListResult<Category> result) {
				adapter.setItems(result.getTagObject());
			}
		});
	}


}
