/*
 * Stand-in for the AMap navigation SDK (a device): callbacks of the navigation view. The
 * stand-in's view reports that it has loaded and its exit button (onNaviCancel).
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();
}
