/*
 * Implemented by CustomProductPresenter to load filter conditions, or products by category, tag
 * and parameter map.
 */
package com.hc.flzx_v02.view2;

import java.util.Map;

public interface CustomProductView {

    void showConditions();

    void showProduct(String category, String searchTag, Map<String, Object> parameter);
}
