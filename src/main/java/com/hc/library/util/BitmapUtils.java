/*
 * Decodes a drawable resource near a target size with a power-of-two sample size, then scales it
 * to exactly that size.
 */
package com.hc.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

/**
 * 位图工具
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按目标尺寸采样解码图片资源，再缩放为正好width × height；解码失败返回null
     */
    public static Bitmap decodeResource(Context context, @DrawableRes int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sampleSize = 1;
        // Doubles the sample while the next halving still covers the target; e.g. 4000×3000 to
        // 1000×700 goes to 2, then 4 (1000×750), and stops before 8 because 500 < 1000.
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The decoded bitmap is recycled only when scaling produced a new one, so the returned
        // bitmap is never recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
