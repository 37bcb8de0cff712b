/*
 * Lifecycle-bound view contract for products: shows a ProductDetail, a ListResult of Product, or
 * an error message string.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.Product;
import com.hc.flzx_v02.bean.ProductDetail;
import com.hc.flzx_v02.bean.base.ListResult;
import com.hc.library.contract.LifecycleContract;

public interface ProductView extends LifecycleContract {

    void showProductDetail(ProductDetail detail);

    void showProductError(String error);

    void showProductList(ListResult<Product> list);

}
