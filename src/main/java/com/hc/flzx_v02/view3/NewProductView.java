/*
 * Lifecycle-bound view contract for new products: clears and shows NewProductBean items, finds a
 * product's index by string, builds an EMMessage from a string, and reports counts and status.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.NewProductBean;
import com.hc.flzx_v02.e.Callbacks;
import com.hc.library.contract.LifecycleContract;
import com.hyphenate.chat.EMMessage;

public interface NewProductView extends LifecycleContract {

    void clearProducts();

    EMMessage createMessage(String emMessage);

    int indexOfProduct(String str);

    void setCountCallback(Callbacks.Consumer<Integer> consumer);

    void showNewProduct(NewProductBean newProductBean);

    void showProductCount(int i);

    void showStatus(boolean z, String str);

}
