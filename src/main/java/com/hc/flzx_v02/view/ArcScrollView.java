/*
 * Horizontal scroll container that keeps HorizontalScrollView's scrolling: each constructor chains
 * to the three-argument one, and scrollTo lets the parent scroll first, then returns early when
 * there is no child.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 功能：左右滑动的自定义view
 */
public class ArcScrollView extends HorizontalScrollView {
    public ArcScrollView(Context context) {
        this(context, null);
    }

    public ArcScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (getChildCount() <= 0) {
            return;
        }
        // X坐标与目标一致，Y坐标与目标不一致
        if (getScrollX() == x && getScrollY() != y) {
        }
    }
}
