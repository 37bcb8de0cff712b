/*
 * View that, when the normal attributes set no background, loads one from backgroundCompat, then
 * tints whatever background it ends up with using the tint attribute. A tint is applied only when
 * some background exists.
 */
package com.hc.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.hc.library.R;
import com.hc.library.util.DisplayUtils;

public class CompatView extends View {

    public CompatView(Context context) {
        this(context, null);
    }

    public CompatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read without a default style, so only the layout attributes and theme supply these
        // values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompatView);
        Drawable background = getBackground();
        if (background == null) {
            int back = a.getResourceId(R.styleable.CompatView_backgroundCompat, 0);
            if (back != 0) {
                background = ContextCompat.getDrawable(getContext(), back);
                DisplayUtils.setBackground(this, background);
            }
        }
        if (background != null) {
            // The tint is read as a color state list first and, failing that, as a single colour
            // wrapped in a state list.
            ColorStateList colorStateList = a.getColorStateList(R.styleable.CompatView_tint);
            if (colorStateList == null) {
                int color = a.getColor(R.styleable.CompatView_tint, -1);
                // -1 marks an unset tint; as an int it also equals opaque white, so that colour is
                // ignored.
                if (color != -1) {
                    colorStateList = ColorStateList.valueOf(color);
                }
            }
            if (colorStateList != null) {
                DrawableCompat.setTintList(background, colorStateList);
            }
        }
        a.recycle();
    }
}
