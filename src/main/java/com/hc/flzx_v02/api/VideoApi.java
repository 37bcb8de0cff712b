package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.VideoFeel;
import com.hc.flzx_v02.bean.VideoInfo;

import e.b.c_2;
import e.b.e_2;
import e.b.o;

/**
 * Like, collect and their removals all take the same userId and id pair and answer with VideoFeel.
 */
public interface VideoApi {

    //获取资源列表
    @e_2
    @o(a = "user/obtainResourcesByPage/user")
    x<VideoInfo> listVideoResources(
            @c_2(a = "userId") String userId,
            @c_2(a = "page") int page);

    /**
     * Undone by unlikeVideo, which takes the same keys.
     */
    @e_2
    @o(a = "user/addlike/user")
    x<VideoFeel> likeVideo(
            @c_2(a = "userId") String userId,
            @c_2(a = "id") String id);

    /**
     * Undone by uncollectVideo, with the same keys.
     */
    @e_2
    @o(a = "user/addCollection/user")
    x<VideoFeel> collectVideo(
            @c_2(a = "userId") String userId,
            @c_2(a = "id") String id);

    /**
     * Reverses likeVideo for the same id.
     */
    @e_2
    @o(a = "user/removelike/user")
    x<VideoFeel> unlikeVideo(
            @c_2(a = "userId") String userId,
            @c_2(a = "id") String id);

    /**
     * Reverses collectVideo for the same id.
     */
    @e_2
    @o(a = "user/removeCollection/user")
    x<VideoFeel> uncollectVideo(
            @c_2(a = "userId") String userId,
            @c_2(a = "id") String id);
}
