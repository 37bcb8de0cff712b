/*
 * Declares token-authorized video calls. One fetches a video's info by its int id, and the four
 * feel calls each deliver a VideoFeel through an RxJava Observer.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.VideoFeel;
import com.hc.flzx_v02.bean.VideoInfo;

/**
 * 视频Api
 */
public interface VideoApi {

  /**
   * 获取当前视频信息
   */
  void getVideoInfo(String access_token, int video_id,
      Observer<VideoInfo> subscriber);

  void getVideoFeel(String access_token,String productType,
                        Observer<VideoFeel> subscriber);

  void submitFeel(String access_token,String productType, Observer<VideoFeel> subscriber);

  /**
   * Identifies the feel by its id, whereas the other feel calls take a product type.
   */
  void cancelFeel(String access_token,String feelId, Observer<VideoFeel> subscriber);

  void getFeelList(String access_token,String productType, Observer<VideoFeel> subscriber);

}
