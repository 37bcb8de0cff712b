/*
 * Sends favourite and like requests for a video to the VideoApi model and reports each result to
 * VideoView2 with the item index the caller passed. Four methods share one shape: success calls a
 * view method specific to the action with item, and any error calls pauseVideo. showScore instead
 * loads video info for a user and level, then calls showVideo or showLoadFailed. item is final so
 * the callbacks can hand it back.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.hc.flzx_v02.bean.VideoFeel;
import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.flzx_v02.service2.VideoApi;
import com.hc.flzx_v02.model.impl.VideoModel;
import com.hc.flzx_v02.view2.ScheduleView;
import com.hc.flzx_v02.view3.VideoView2;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.library.mvp.ModelViewBase;

public class VideoFeelPresenter extends ModelViewBase<VideoApi, VideoView2> implements ScheduleView{
    public VideoFeelPresenter(@NonNull Context context, VideoApi model, @NonNull VideoView2 view) {
        super(context, model, view);
    }

    public VideoFeelPresenter(@NonNull Context context, @NonNull VideoView2 view) {
        super(context, view);
    }

    @Override
    protected VideoApi createModel() {
        return new VideoModel(getContext(),getView().getRegistry());
    }

    @Override
    public void showEvaluation(String code, String openId, final int item) {
        //取消收藏
        final BaseSubscriber<VideoFeel> callback = new BaseSubscriber<VideoFeel>() {
            @Override
            public void handleData(VideoFeel videoFeels) {
                System.out.println("溢出收藏 -- " + videoFeels.getDescription());
                getView().showVideoAt(item);
            }

            @Override
            public void handleError(Throwable e) {
                getView().pauseVideo();
            }
        };
        // Removing a favourite goes through cancelFeel. The view is touched only when the model
        // reports back, and success calls showVideoAt(item).
        getModel().cancelFeel(code,openId,callback);

    }

    @Override
    public void showFeedback(String code, String openId, final int item) {
        //收藏
        final BaseSubscriber<VideoFeel> callback = new BaseSubscriber<VideoFeel>() {
            @Override
            public void handleData(VideoFeel videoFeels) {
                System.out.println("收藏 -- " + videoFeels.getDescription());
                getView().seekVideo(item);
            }

            @Override
            public void handleError(Throwable e) {
                getView().pauseVideo();
            }
        };
        // Adding a favourite goes through getFeelList, and success calls seekVideo with the same
        // index.
        getModel().getFeelList(code,openId,callback);
    }

    @Override
    public void showTimetable(String code, String openId, final int item) {
        //点赞
        final BaseSubscriber<VideoFeel> callback = new BaseSubscriber<VideoFeel>() {
            @Override
            public void handleData(VideoFeel s) {
                Log.e("点赞","添加点赞--success");
                getView().setVideoQuality(item);
            }

            @Override
            public void handleError(Throwable e) {
                Log.e("点赞","添加点赞--failed");
                getView().pauseVideo();
            }
        };
        // Adding a like goes through submitFeel. The returned VideoFeel is not read; only the
        // outcome is logged before the view call.
        getModel().submitFeel(code,openId,callback);
    }

    @Override
    public void showSchedule(String code, String openId, final int item) {
        //取消点赞
        final BaseSubscriber<VideoFeel> callback = new  BaseSubscriber<VideoFeel>() {
            @Override
            public void handleData(VideoFeel s) {
                Log.e("点赞","移除点赞--success");
                getView().setVideoProgress(item);
            }

            @Override
            public void handleError(Throwable e) {
                Log.e("点赞","移除点赞--failed");
                getView().pauseVideo();
            }
        };
        // Removing a like goes through getVideoFeel, and success calls setVideoProgress(item).
        getModel().getVideoFeel(code,openId,callback);
    }

    /**
     * Unlike the other four methods, a failure here calls showLoadFailed rather than pauseVideo,
     * and success passes the VideoInfo on together with item.
     */
    @Override
    public void showScore(String userId, int level, final int item) {
        final BaseSubscriber<VideoInfo> callback = new BaseSubscriber<VideoInfo>() {
            @Override
            public void handleData(VideoInfo videoInfo) {
                    getView().showVideo(videoInfo,item);
            }

            @Override
            public void handleError(Throwable e) {
                getView().showLoadFailed();
            }
        };
        getModel().getVideoInfo(userId,level,callback);
    }
}
