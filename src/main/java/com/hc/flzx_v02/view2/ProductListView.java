/*
 * Contract with category, product detail, favorite and new-product operations, plus getters that
 * expose a ProductAdapter and a SwipeRefreshLayout refresh listener for callers to attach.
 */
package com.hc.flzx_v02.view2;

import android.support.v4.widget.SwipeRefreshLayout;

import com.hc.flzx_v02.adapter.ProductAdapter;
import com.hc.flzx_v02.bean.Product;

public interface ProductListView {

    void showCategory(String searchTag, String channel_id);

    /**
     * 获取 产品 适配器
     */
    ProductAdapter getAdapter();

    /**
     * 获取 SwipeRefresh 刷新监听
     */
    SwipeRefreshLayout.OnRefreshListener getRefreshListener();

    void showProductDetail(String searchTag, Product productDetail);

    void showFavoriteProduct(String tags, Product data);

    void queryNewProduct(String userId);
}
