/*
 * AppCompat checkbox that loads the anim_checkbox animation resource when constructed; the shorter
 * constructors pass null attributes and a default style attribute of 0.
 */
package com.hc.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hc.library.R;

public class Checkbox extends AppCompatCheckBox {
    private Animation animation;
    private boolean animate = true;

    public Checkbox(Context context) {
        this(context, null);
    }

    public Checkbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Checkbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_checkbox);
    }

}
