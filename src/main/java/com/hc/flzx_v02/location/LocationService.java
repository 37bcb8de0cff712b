/*
 * Wraps one AMapLocationClient held in a static field, so all LocationService instances share it
 * and the first context passed in builds it. The constructor and start both run initClient, which
 * creates and configures the client only once. The settings are high-accuracy mode, GPS first, a
 * fix every 1000 ms, and continuous rather than single updates. registerListener, stop and restart
 * all act on that shared client.
 */
package com.hc.flzx_v02.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService {
    private AMapLocationListener listener;
    private Context context;
    /**
     * Static, so stopping or changing the listener through one instance affects every other
     * instance.
     */
    private static AMapLocationClient client;

    public void start(Context context) {
        initClient(context);
        client.startLocation();
    }

    private void initClient(Context context) {
        if (client == null) {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            option.setGpsFirst(true); // 设置gps优先
            option.setInterval(1000L); // 设置定位间隔,单位毫秒
            option.setOnceLocation(false);
            client.setLocationOption(option);
        }
    }

    public LocationService(Context context) {
        this.context = context;
        initClient(context);
    }

    public void registerListener(AMapLocationListener listener) {
        this.listener = listener;
        client.setLocationListener(listener);
    }

    public void unregisterListener(AMapLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void restart() {
        start(context);
    }

    public void stop() {
        client.stopLocation();
    }
}
