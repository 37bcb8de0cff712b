package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸解码资源图片
 */
public class BitmapUtil {

    /**
     * Same as decodeScaledBitmap.
     */
    public static Bitmap decodeScaled(Context context, int resId, int width, int height) {
        return decodeScaledBitmap(context, resId, width, height);
    }

    /**
     * Decodes the resource with the largest power-of-two sample size that keeps it at least
     * width x height, then scales it to exactly that size. Returns null when the resource is not
     * a bitmap.
     */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        Resources res = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeResource(res, resId, options);
        if (decoded == null || (decoded.getWidth() == width && decoded.getHeight() == height)) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(width, 1), Math.max(height, 1), true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
