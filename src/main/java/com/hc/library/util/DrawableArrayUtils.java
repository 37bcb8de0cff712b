/*
 * Reads an array resource into a Drawable array in resource order.
 */
package com.hc.library.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;

/**
 * 图片数组工具
 */
public class DrawableArrayUtils {

    private DrawableArrayUtils() {
    }

    /**
     * 读取图片数组资源，没有图片的项为null
     */
    public static Drawable[] getDrawables(Context context, @ArrayRes int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        Drawable[] drawables = new Drawable[array.length()];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = array.getDrawable(i);
        }
        // The TypedArray is recycled once every entry has been read and must not be touched
        // afterwards; an empty array resource yields a zero-length result.
        array.recycle();
        return drawables;
    }
}
