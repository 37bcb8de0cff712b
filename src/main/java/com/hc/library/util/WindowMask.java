/*
 * Covers a window with a full-size translucent black view added to its decor view; the Builder
 * collects context, window and alpha, and show and hide add or remove that same view.
 */
package com.hc.library.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 窗口遮罩：在窗口内容之上盖一层半透明黑色，弹窗显示在其上
 */
public class WindowMask {
    private final View maskView;
    private final Window window;

    private WindowMask(Builder builder) {
        window = builder.window;
        maskView = new View(builder.context);
        // Alpha is the only channel set; the default of 128 gives black at about half opacity.
        maskView.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
    }

    public void show() {
        // The parent check means repeated show calls add the view only once, and hide likewise
        // does nothing when the mask is not attached.
        if (maskView.getParent() == null) {
            ((ViewGroup) window.getDecorView()).addView(maskView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    public static class Builder {
        private final Context context;
        private final Window window;
        private int alpha = 128;

        public Builder(Context context, Window window) {
            this.context = context;
            this.window = window;
        }

        /**
         * 遮罩透明度，0~255
         */
        public Builder setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public WindowMask build() {
            return new WindowMask(this);
        }
    }
}
