/*
 * Contract to show a marker with tags, bearing, rotation and parameters, and to show a named
 * count.
 */
package com.hc.flzx_v02.view2;

import java.util.Map;

public interface ShopView {

    void showMarker(String tags, String identify, float bear, float rotate, Map<String,Object> params);

    void showCount(String bus_name, int count);
}
