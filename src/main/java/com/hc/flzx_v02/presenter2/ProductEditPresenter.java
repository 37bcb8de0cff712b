/*
 * Loads a product's editable parameters and submits product edits, passing each outcome to the
 * ProductEditView. Each method creates a BaseSubscriber for one model call and reports either the
 * result or null to the view. The model is a ProductRepository built from the context and the
 * view's registry.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.ShopView;
import com.hc.flzx_v02.view3.ProductEditView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

import java.util.Map;

/**
 * The product edit presenter.
 *
 */
public class ProductEditPresenter extends ModelViewBase<ProductApi , ProductEditView> implements ShopView {

	@Override
	protected ProductApi createModel() {
		return buildModel();
	}

	public ProductEditPresenter(@NonNull Context context, @NonNull ProductEditView view) {
		super(context, view);
	}

	protected ProductApi buildModel() {
		return new ProductRepository(getContext(), getView().getRegistry());
	}

	@Override
	public void showCount(String productId,final int position) {
		// position is final so the callback can capture it and return it to the view alongside the
		// params, or alongside null on failure.
		BaseSubscriber<ProductPramas> observable = new BaseSubscriber<ProductPramas>() {
			@Override
			public void handleData(ProductPramas params) {
				getView().showEditParams(params,position);
			}
			@Override
			public void handleError(Throwable error) {
				Log.e("智能化构建", "---------网络获取构建设置失败打印");
				Log.e("智能化构建", "---------" + error.toString());
				// A failed fetch still reaches the view, as null params for the same position.
				getView().showEditParams(null,position);
			}
		};
		getModel().getProductParams(productId,observable);
	}

	@Override
	public void showMarker(String userId,String productId, float latitude,float longitude, Map<String, Object> map) {
		BaseSubscriber<ProductEdit> observable = new BaseSubscriber<ProductEdit>() {
			@Override
			public void handleData(ProductEdit result) {
				getView().showProductEdit(result);
			}
			@Override
			public void handleError(Throwable error) {
				System.out.println("编辑--网络提交编辑结果失败原因：");
				System.out.println("编辑--原因 = " + error.toString());
				// A failed submission is reported to the view as a null ProductEdit.
				getView().showProductEdit(null);
			}
		};
		// The coordinates and the edit map are forwarded to the model unchanged.
		getModel().editProduct(userId,productId,latitude,longitude,map,observable);
	}
}
