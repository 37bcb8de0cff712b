/*
 * Speaks navigation text through one shared TextToSpeech engine while registered as an AMap
 * navigation listener. Only onGetNavigationText acts. The idle flag gates speech: a text is spoken
 * only while idle is true, speaking sets it false, and the utterance listener, stop, markIdle or a
 * refused speak set it back. init must run before anything is spoken. idle starts false and
 * stopPlayback leaves it false, so after init texts are dropped until markIdle or stop is called.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.amap.api.navi.AMapNaviListener;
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
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Locale;

/**
 * 导航语音播报：作为导航监听者接收导航文字，并用系统 TextToSpeech 读出。
 * 正在播报时到来的文字被丢弃，播报结束后才接收下一条。
 */
public class NaviVoiceBroadcaster implements AMapNaviListener {

    /**
     * Process-wide instance, created by the first getInstance.
     */
    private static NaviVoiceBroadcaster instance;

    private final Context context;
    private TextToSpeech tts;
    /**
     * True while no text is being spoken, so the next navigation text may start.
     */
    private volatile boolean idle;

    private NaviVoiceBroadcaster(Context context) {
        // Holds the application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so concurrent first calls get the same instance.
     */
    public static synchronized NaviVoiceBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new NaviVoiceBroadcaster(context);
        }
        return instance;
    }

    /**
     * Creates the speech engine once; it speaks Chinese when the engine has it.
     */
    public void init() {
        // A repeated init keeps the existing engine and its listeners.
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // tts may already have been cleared by stopPlayback when initialisation finishes.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        // These callbacks may run on a different thread from the navigation callbacks, which is
        // why idle is volatile.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The end of an utterance lets the next navigation text through.
                idle = true;
            }

            @Override
            public void onError(String utteranceId) {
                // An error also reopens the gate, so one failure does not silence later texts.
                idle = true;
            }
        });
    }

    /**
     * Opens the gate without stopping anything. It is needed after init, since idle is false until
     * then.
     */
    public void markIdle() {
        idle = true;
    }

    /**
     * Stops the text being spoken; the next navigation text is spoken again.
     */
    public void stop() {
        if (tts != null) {
            tts.stop();
        }
        // Set even without an engine, so the gate is open once an engine exists.
        idle = true;
    }

    /**
     * Stops speaking and releases the engine. init must run again before the next use.
     */
    public void stopPlayback() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        // Left false, so after the next init texts wait for markIdle or stop.
        idle = false;
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Drops the text when there is no engine, something is still being spoken, or the text is
        // null or empty. Dropped texts are not queued.
        if (tts == null || !idle || text == null || text.length() == 0) {
            return;
        }
        // Closed before speak, so a text arriving while this one starts is dropped.
        idle = false;
        // QUEUE_FLUSH discards anything still queued in the engine. The millisecond timestamp is
        // the utterance id the progress listener reports back.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis())) != TextToSpeech.SUCCESS) {
            // A refused speak brings no onDone, so the gate is reopened here.
            idle = true;
        }
    }

    /**
     * These and all the following listener callbacks are empty, so other navigation events are
     * ignored.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }
}
