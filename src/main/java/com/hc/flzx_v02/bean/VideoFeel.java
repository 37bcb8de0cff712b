package com.hc.flzx_v02.bean;

/**
 * 点赞、收藏等操作的结果
 */
public class VideoFeel {

    private String description;

    public String getDescription() {
        return description;
    }
}
