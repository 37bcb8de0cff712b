/*
 * Thin wrapper that loads an Animation from an anim resource through AnimationUtils, which throws
 * Resources.NotFoundException for an unknown id.
 */
package com.hc.library.util;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 动画工具
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /**
     * 加载动画资源
     */
    public static Animation loadAnimation(Context context, @AnimRes int animId) {
        return AnimationUtils.loadAnimation(context, animId);
    }
}
