/*
 * Pages through video resources for a user, and adds or removes likes and collections on a single
 * resource.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.VideoFeel;
import com.hc.flzx_v02.bean.VideoInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoApi {

    //获取资源列表
    @FormUrlEncoded
    @POST("user/obtainResourcesByPage/user")
    Observable<VideoInfo> listVideoResources(
            @Field("userId") String userId,
            @Field("page") int page);

    /**
     * Each of the four toggles sends only userId and the resource id and returns a VideoFeel.
     * Adding and removing use separate paths, so the caller picks the direction from its own
     * state.
     */
    @FormUrlEncoded
    @POST("user/addlike/user")
    Observable<VideoFeel> likeVideo(
            @Field("userId") String userId,
            @Field("id") String id);

    @FormUrlEncoded
    @POST("user/addCollection/user")
    Observable<VideoFeel> collectVideo(
            @Field("userId") String userId,
            @Field("id") String id);

    /**
     * Counterpart of likeVideo, posted to the remove path with the same two fields.
     */
    @FormUrlEncoded
    @POST("user/removelike/user")
    Observable<VideoFeel> unlikeVideo(
            @Field("userId") String userId,
            @Field("id") String id);

    @FormUrlEncoded
    @POST("user/removeCollection/user")
    Observable<VideoFeel> uncollectVideo(
            @Field("userId") String userId,
            @Field("id") String id);
}
