package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.VideoInfo;
import com.hc.library.contract.LifecycleContract;

/**
 * Video view contract. Every control except pauseVideo and showLoadFailed takes a single int.
 */
public interface VideoView2 extends LifecycleContract {

    void pauseVideo();

    void seekVideo(int i);

    void setVideoProgress(int i);

    void setVideoQuality(int i);

    void showVideo(VideoInfo videoInfo, int i);

    void showVideoAt(int i);

    void showLoadFailed();

}
