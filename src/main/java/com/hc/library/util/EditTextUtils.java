/*
 * Static helpers for text emptiness, parent lookup and measure-spec resolution.
 */
package com.hc.library.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 输入框与视图测量工具
 */
public class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * 输入框内容是否为空
     */
    public static boolean isEmpty(TextView editText) {
        // TextUtils.isEmpty treats null or zero length as empty, so text made only of spaces
        // counts as not empty.
        return TextUtils.isEmpty(editText.getText());
    }

    /**
     * 父视图，不是ViewGroup时为null
     */
    public static ViewGroup getParentViewGroup(View view) {
        return view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }

    /**
     * 按测量规格确定尺寸，同{@link View#resolveSize(int, int)}
     */
    public static int resolveSize(int size, int measureSpec) {
        // E.g. size 300 gives 200 under AT_MOST 200, 200 under EXACTLY 200, and 300 under
        // UNSPECIFIED.
        return View.resolveSize(size, measureSpec);
    }
}
