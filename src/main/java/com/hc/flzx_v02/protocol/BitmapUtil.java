/*
 * Both methods pass the resource id and target width and height unchanged to the library's
 * BitmapUtils.decodeResource.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.graphics.Bitmap;

import com.hc.library.util.BitmapUtils;

/**
 * 按目标尺寸解码资源图片
 */
public class BitmapUtil {

    public static Bitmap decodeScaled(Context context, int resId, int width, int height) {
        return BitmapUtils.decodeResource(context, resId, width, height);
    }

    /**
     * Same call as decodeScaled.
     */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        return BitmapUtils.decodeResource(context, resId, width, height);
    }
}
