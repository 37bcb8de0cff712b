/*
 * Contract with one message operation and two position operations, each taking a float longitude
 * and latitude.
 */
package com.hc.flzx_v02.view2;

import com.hc.flzx_v02.bean.Product;

public interface ProductDetailView {
    void showMessage(String message);

    void showProductPosition(String channel_id, Product product, float longitude, float latitude);

    void showPosition(String goodName, String merchantName, float longitude, float latitude);
}
