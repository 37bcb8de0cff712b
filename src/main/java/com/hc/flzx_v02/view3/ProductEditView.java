/*
 * Lifecycle-bound view contract receiving ProductEdit data, and ProductPramas together with an
 * int.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.ProductEdit;
import com.hc.flzx_v02.bean.ProductPramas;
import com.hc.library.contract.LifecycleContract;

public interface ProductEditView extends LifecycleContract {

    void showEditParams(ProductPramas pramas, int r);

    void showProductEdit(ProductEdit productEdit);

}
