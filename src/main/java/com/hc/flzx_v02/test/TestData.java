package com.hc.flzx_v02.test;

/**
 * Local test data for VideoAdapter. Row 0 holds ten entries: the guide video from res/raw, a
 * title, and a thumbnail from res/mipmap.
 */
public class TestData {

    private static final String VIDEO = "android.resource://com.hc.flzx_v02/raw/guide_video";
    private static final String THUMB = "android.resource://com.hc.flzx_v02/mipmap/pic_moren";

    public static String[][] videoUrls = {
            {VIDEO, VIDEO, VIDEO, VIDEO, VIDEO, VIDEO, VIDEO, VIDEO, VIDEO, VIDEO}
    };

    public static String[][] videoTitles = {
            {"测试视频 1", "测试视频 2", "测试视频 3", "测试视频 4", "测试视频 5",
                    "测试视频 6", "测试视频 7", "测试视频 8", "测试视频 9", "测试视频 10"}
    };

    public static String[][] thumbUrls = {
            {THUMB, THUMB, THUMB, THUMB, THUMB, THUMB, THUMB, THUMB, THUMB, THUMB}
    };
}
