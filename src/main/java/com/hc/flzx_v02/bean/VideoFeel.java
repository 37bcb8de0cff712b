package com.hc.flzx_v02.bean;

import com.hc.flzx_v02.bean.base.Result;

/**
 * 点赞、收藏等操作的结果
 */
public class VideoFeel extends Result {
}
