/*
 * Contract that exposes a ProductSubAdapter and a boolean loading toggle.
 */
package com.hc.flzx_v02.view2;

import com.hc.flzx_v02.adapter.ProductSubAdapter;

public interface SettingsView {


    /**
     * 获取列表适配器
     */
    ProductSubAdapter getDataAdapter();

    void setLoading(boolean b);
}
