/*
 * Runs video actions for an id and a source string, forwarding each one to a single VideoApi
 * endpoint and delivering the result to an RxJava Observer on the Android main thread. Unlike the
 * other models here, the service is built once in either constructor and reused by every call.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hc.flzx_v02.bean.VideoFeel;
import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.flzx_v02.service2.VideoApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

public class VideoModel extends ContextPresenter implements VideoApi {

    private com.hc.flzx_v02.api.VideoApi videoApi;

    public VideoModel(Context context) {
        super(context);
        initApi();
    }

    public VideoModel(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initApi();
    }

    /**
     * Both constructors call this after super(...). Any new constructor must call it too, or every
     * request method will hit a null videoApi.
     */
    private void initApi() {
        videoApi = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.VideoApi.class);
    }

    /**
     * Calls likeVideo. The other methods map to endpoints as follows: getFeelList calls
     * collectVideo, cancelFeel calls uncollectVideo and getVideoFeel calls unlikeVideo.
     */
    @Override
    public void submitFeel(String id, String from, Observer<VideoFeel> subscriber) {
        videoApi.likeVideo(id, from).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getFeelList(String id, String from, Observer<VideoFeel> subscriber) {
        videoApi.collectVideo(id, from).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void cancelFeel(String id, String from, Observer<VideoFeel> subscriber) {
        videoApi.uncollectVideo(id, from).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getVideoFeel(String id, String from, Observer<VideoFeel> subscriber) {
        videoApi.unlikeVideo(id, from).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getVideoInfo(String category, int videoId, Observer<VideoInfo> subscriber) {
        videoApi.listVideoResources(category, videoId).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
