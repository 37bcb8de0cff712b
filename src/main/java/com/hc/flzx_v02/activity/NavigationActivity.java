/*
 * Runs turn-by-turn navigation with the AMap SDK between a start and an end point taken from the
 * launching Intent. onCreate reads both points and a route type, and only when both points are
 * present does it register this activity and the voice broadcaster as listeners on the shared
 * AMapNavi engine and set up the map view. navReady records that outcome so the lifecycle methods
 * leave the view and engine alone otherwise. Route calculation is started from onInitNaviSuccess
 * and from onNaviViewLoaded, and a successful calculation starts navigation. Most other callbacks
 * only log or do nothing.
 */
package com.hc.flzx_v02.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.NaviVoiceBroadcaster;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * 默认导航类型
     */
    private static int naviType = 0;
    /**
     * Both points are read from Parcelable extras, and navigation is set up only when both are
     * non-null.
     */
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    /**
     * Stays true only when both points arrived, because only then are naviView, aMapNavi and
     * naviHelper assigned; the lifecycle methods check it before touching them.
     */
    private boolean navReady = true;
    /**
     * Static, so it survives across instances in one process: after the first onNaviViewLoaded
     * clears it, later instances skip that trigger and rely on onInitNaviSuccess.
     */
    private static boolean routePending = true;     // 导航页面加载成功可以计算路径
    AMapNaviView naviView;
    AMapNavi aMapNavi;
    NaviVoiceBroadcaster naviHelper;
    /**
     * The drive-route call takes lists, so each of these holds the single start or end point added
     * in onCreate.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    protected List<NaviLatLng> wayPoints;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        startPoint = getIntent().getParcelableExtra("startPoint");
        endPoint = getIntent().getParcelableExtra("endPoint");
        // Overwrites the static type on every launch; a missing "type" extra gives 0, which
        // calculateRoute treats as walking.
        naviType = getIntent().getIntExtra("type", 0);

        // A missing start point is reported first, so when both points are missing only the
        // network/location message is shown.
        if (startPoint == null) {
            navReady = false;
            Toast.makeText(this, "请打开网络或打开定位权限...", Toast.LENGTH_SHORT).show();
        } else if (endPoint == null) {
            navReady = false;
            Toast.makeText(this, "请选择一个结束点...", Toast.LENGTH_SHORT).show();
        } else {
            // The broadcaster is initialised and marked idle before it is registered on the
            // engine, so it is ready before any callback reaches it.
            naviHelper = NaviVoiceBroadcaster.getInstance(getApplicationContext());
            naviHelper.init();
            naviHelper.markIdle();

            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            // Both listeners are registered on the same engine, so each engine event reaches this
            // activity and the broadcaster.
            aMapNavi.addAMapNaviListener(this);
            aMapNavi.addAMapNaviListener(naviHelper);

            aMapNavi.setEmulatorNaviSpeed(60);
            //传入起点经纬度
            startPoints.add(startPoint);
            //传入终点经纬度
            endPoints.add(endPoint);

            naviView = (AMapNaviView) findViewById(R.id.mapNaviView);
            ((LinearLayout.LayoutParams) naviView.getLayoutParams()).topMargin = AppUtils.getStatusBarHeight(this);
            // The map view needs the activity's lifecycle forwarded to it, here and in onResume,
            // onPause and onDestroy.
            naviView.onCreate(savedInstanceState);
            naviView.setAMapNaviViewListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navReady) {
            naviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Silences the voice broadcaster whenever the screen leaves the foreground.
        if (navReady) {
            naviView.onPause();
            naviHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (navReady) {
            naviView.onDestroy();
            // Navigation is stopped before the engine is destroyed, and the voice output is
            // stopped last.
            aMapNavi.stopNavi();
            aMapNavi.destroy();
            naviHelper.stopPlayback();
        }
    }

    //AMapNaviListener的回调方法
    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "初始化导航失败，请重新导航", Toast.LENGTH_SHORT).show();
        Log.e("wwwwww", "**************  onInitNaviFailure  **************");
    }

    @Override
    public void onInitNaviSuccess() {
        Log.e("wwwwww", "**************  onInitNaviSuccess  **************");

        // Engine initialisation is one of the two triggers for route calculation; onNaviViewLoaded
        // is the other.
        calculateRoute();
    }

    /**
     * A successful calculation goes straight to startNavi, so navigation begins as soon as a route
     * exists.
     */
    @Override
    public void onCalculateRouteSuccess() {
        Log.e("wwwwww", "**************  onCalculateRouteSuccess  **************");

        //开始导航
        aMapNavi.startNavi(1);
    }

    /**
     * Picks the route request by naviType: 0 asks for a walking route and 1 for a riding route
     * between the two points; any other value, for example 2, asks for a driving route over the
     * start and end lists with the strategy computed below.
     */
    private void calculateRoute() {
        int strategy = 0;
        try {
            // If the conversion throws, strategy stays 0 and the driving request still goes ahead.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (naviType == 0) {
            aMapNavi.calculateWalkRoute(startPoint, endPoint);
        } else if (naviType == 1) {
            aMapNavi.calculateRideRoute(startPoint, endPoint);
        } else {
            // wayPoints is passed as it stands, since this class never assigns it.
            aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
        }
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        Log.e("wwwwww", "**************  onGpsOpenStatus  **************" + enabled);
    }

    @Override
    public void onStartNavi(int type) {
        Log.e("wwwwww", "**************  onStartNavi  **************");
    }

    @Override
    public void onTrafficStatusUpdate() {
        Log.e("wwwwww", "**************  onTrafficStatusUpdate  **************");
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        Log.e("wwwwww", "**************  onLocationChange  **************" + location.getSpeed());
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Log.e("wwwwww", "**************  onGetNavigationText  **************" + type + "::" + text);
    }

    @Override
    public void onEndEmulatorNavi() {
        Log.e("wwwwww", "**************  onEndEmulatorNavi  **************");
    }

    @Override
    public void onArriveDestination() {
        Log.e("wwwwww", "**************  onArriveDestination  **************");
    }

    @Override
    public void onCalculateRouteFailure(int errorSize) {
        Log.e("wwwwww", "**************  onCalculateRouteFailure  **************" + errorSize);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        Log.e("wwwwww", "**************  onReCalculateRouteForYaw  **************");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        Log.e("wwwwww", "**************  onReCalculateRouteForTrafficJam  **************");
    }

    @Override
    public void onArrivedWayPoint(int i) {
        Log.e("wwwwww", "**************  onArrivedWayPoint  **************" + i);
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }


    // AMapNaviViewListener的回调方法
    @Override
    public void onNaviSetting() {
        Log.e("wwwwww", "**************  onNaviSetting  **************");
    }

    @Override
    public void onNaviMapMode(int i) {
        Log.e("wwwwww", "**************  onNaviMapMode  **************");
    }

    @Override
    public void onNaviCancel() {
        Log.e("wwwwww", "**************  onNaviCancel  **************");

        // Finishing the activity leads to onDestroy, which stops and destroys the engine.
        NavigationActivity.this.finish();
    }

    @Override
    public void onNaviTurnClick() {
        Log.e("wwwwww", "**************  onNaviTurnClick  **************");
    }

    @Override
    public void onNextRoadClick() {
        Log.e("wwwwww", "**************  onNextRoadClick  **************");
    }

    @Override
    public void onScanViewButtonClick() {
        Log.e("wwwwww", "**************  onInitNaviFailure  **************");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        Log.e("wwwwww", "**************  onNaviInfoUpdate  **************" + naviinfo.getCurrentRoadName());
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        Log.e("wwwwww", "**************  OnUpdateTrafficFacility  **************" + trafficFacilityInfo.distance);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        Log.e("wwwwww", "**************  OnUpdateTrafficFacility  **************");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        Log.e("wwwwww", "**************  showCross  **************" + aMapNaviCross.getPicFormat());
    }

    @Override
    public void hideCross() {
        Log.e("wwwwww", "**************  hideCross  **************");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
        Log.e("wwwwww", "**************  showLaneInfo  **************");
    }

    @Override
    public void hideLaneInfo() {
        Log.e("wwwwww", "**************  hideLaneInfo  **************");
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {
        Log.e("wwwwww", "**************  onCalculateMultipleRoutesSuccess  **************");

    }

    @Override
    public void notifyParallelRoad(int i) {
        Log.e("wwwwww", "**************  notifyParallelRoad  **************");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
        Log.e("wwwwww", "**************  OnUpdateTrafficFacility  **************");

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        Log.e("wwwwww", "**************  updateAimlessModeStatistics  **************");

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        Log.e("wwwwww", "**************  updateAimlessModeCongestionInfo  **************");

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onLockMap(boolean isLock) {
        Log.e("wwwwww", "**************  onLockMap  **************");
    }

    @Override
    public void onNaviViewLoaded() {
        Log.e("wwwwww", "**************  onNaviViewLoaded  **************");
        Log.d("navi", "导航页面加载成功");
        // Runs calculateRoute once the view is ready and then clears the static flag so this path
        // does not calculate again.
        if (routePending) {
            calculateRoute();
            routePending = false;
        }
    }

    @Override
    public boolean onNaviBackClick() {
        Log.e("wwwwww", "**************  onNaviBackClick  **************");
        return false;
    }

}
