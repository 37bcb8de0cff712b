/*
 * Contract that builds a View from a context, a list of RiskRemind settings and a Handler, and
 * shows a named location by latitude and longitude.
 */
package com.hc.flzx_v02.view2;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.hc.flzx_v02.bean.RiskRemind;

import java.util.List;

public interface RiskMapView {
    View createRiskView(Context context, List<RiskRemind.TagObjectBean.RemindsettingsBean> reminds, Handler handler);

    void showRiskLocation(String name, double latitude, double longitude);

}
