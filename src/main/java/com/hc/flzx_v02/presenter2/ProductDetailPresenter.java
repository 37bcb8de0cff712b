/*
 * Asks the product model for a product's details, a user's product list, or a product's parent id,
 * and hands each result to the ProductView. Each public method builds a BaseSubscriber whose
 * handleData and handleError route the success or failure of one model call to the view. The model
 * is a ProductRepository built from the context and the view's registry.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.ProductApi;
import com.hc.flzx_v02.model.impl.ProductRepository;
import com.hc.flzx_v02.view2.ProductDetailView;
import com.hc.flzx_v02.view3.ProductView;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;
import com.hc.library.util.LogUtils;

/**
 * The product detail presenter.
 *
 */
public class ProductDetailPresenter extends ModelViewBase<ProductApi, ProductView> implements ProductDetailView{

	@Override
	protected ProductApi createModel() {
		return buildModel();
	}

	public ProductDetailPresenter(@NonNull Context context, @NonNull ProductView view) {
		super(context, view);
	}

	protected ProductApi buildModel() {
		return new ProductRepository(getContext(), getView().getRegistry());
	}

	@Override
	public void showProductPosition(String userId,Product product,float latitude, float longitude) {
		// A detail with a null tag object is logged but not shown, so the view receives nothing;
		// on error the view receives null instead.
		BaseSubscriber<OneResult<ProductDetail>> observable = new BaseSubscriber<OneResult<ProductDetail>>() {
			@Override
			public void handleData(OneResult<ProductDetail> oneResult) {
				LogUtils.e("ProductDetailPresenter", "getProductDetail sucessfully ！");
				if(oneResult.getTagObject() != null){
					getView().showProductDetail(oneResult.getTagObject());
				}
			}
			@Override
			public void handleError(Throwable error) {
				LogUtils.e("ProductDetailPresenter", "getProductDetail fail : errorInfo = " + error.toString());
				getView().showProductDetail((ProductDetail)null);
			}
		};
		getModel().getProductDetail(userId,product,latitude,longitude,observable);
	}

	@Override
	public void showMessage(String userId) {
		BaseSubscriber<ListResult<Product>> observable = new BaseSubscriber<ListResult<Product>>() {
			@Override
			public void handleData(ListResult<Product> listProduct) {
				getView().showProductList(listProduct);
			}
			// Errors from the product list request are ignored, so the view gets no call at all.
			@Override
			public void handleError(Throwable error) {
			}
		};
		getModel().getProducts(userId,observable);
	}

	@Override
	public void showPosition(String userId, String productId,
			float latitude, float longitude) {
		BaseSubscriber<OneResult<ProductDetail>> observable = new BaseSubscriber<OneResult<ProductDetail>>() {
			@Override
			public void handleData(OneResult<ProductDetail> oneResult) {
				// Both operands are evaluated; the product counts as missing when the description
				// equals the fixed not-found message or the tag object is null.
				boolean isNull = "没有找到指定产品！".equals(oneResult.getDescription())| oneResult.getTagObject() == null;
				if (isNull
						|| TextUtils.isEmpty(oneResult.getTagObject().getProductplusindex().getParentId())) {
					// The view receives one of three kinds of value: "" when the product or its
					// parent id is missing, the parent id when present, and "error" when the
					// request fails.
					getView().showProductError("");
				} else {
					String parentId = oneResult.getTagObject().getProductplusindex().getParentId();
					getView().showProductError(parentId);
				}
			}
			@Override
			public void handleError(Throwable error) {
				LogUtils.e("ProductDetailPresenter", "getProductDetailById fail : errorInfo = " + error.toString());
				getView().showProductError("error");
			}
		};
		getModel().getProductDetailById(userId,productId,latitude,longitude,observable);
	}
}
