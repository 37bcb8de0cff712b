/*
 * Acts as a bridge that WebView JavaScript can call. Native code fills in the location and user
 * fields through the setters. Pages then read those fields back as one JSON string, close the host
 * activity, start navigation from the stored coordinates, or open a titled web page. Every
 * page-triggered action uses the activity, so setActivity must be called before the page can
 * invoke them.
 */
package com.hc.flzx_v02.interact;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.amap.api.navi.model.NaviLatLng;
import com.hc.flzx_v02.activity.NavigationActivity;
import com.hc.flzx_v02.activity.WebScanActivity;
import com.hc.flzx_v02.protocol.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AHInterface implements Serializable {

    public static final String ALIAS = AHInterface.class.getSimpleName();
    //js回掉java中的activity中
    private Activity activity;
    //经纬度
    private double lat;
    private double lon;
    private String province = "";
    private String city = "";
    private String street = "";
    private String address = "";
    private String userId = "";
    private boolean isFirst = true;


    public AHInterface() {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JavascriptInterface
    public String getAddressInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat);
            json.put("lon", lon);
            json.put("province", province);
            json.put("city", city);
            // The street value is sent under the key "county".
            json.put("county", street);
            json.put("address", address);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @JavascriptInterface
    public void goToNextPager() {
        activity.finish();
    }

    /**
     * 调用高德进行导航
     */
    @JavascriptInterface
    public void navigation(String s) {
        // s has the form "type,lon,lat". For example, "1,116.4,39.9" navigates from the stored lat
        // and lon to latitude 39.9, longitude 116.4, with type 1.
        if (s != null) {
            String[] split = s.split(",");
            Intent intent = new Intent(activity, NavigationActivity.class);
            intent.putExtra("startPoint",
                    new NaviLatLng(lat, lon));
            intent.putExtra("endPoint",
                    new NaviLatLng(Double.valueOf(split[2]), Double.valueOf(split[1])));
            intent.putExtra("type", Integer.valueOf(split[0]));
            AppUtils.launchIntent(activity, intent);
        }
    }

    @JavascriptInterface
    public void jumpToDetailPager(String s) {
        try {
            // Expects JSON with "title" and "url". A missing key throws JSONException, which is
            // caught, and nothing is opened.
            JSONObject object = new JSONObject(s);
            String title = object.getString("title");
            String id = object.getString("url");
            Intent intent = new Intent(activity, WebScanActivity.class);
            intent.putExtra("url", id);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
