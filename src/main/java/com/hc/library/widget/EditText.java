/*
 * Extends the platform text field so that its right compound drawable works as a clear button. The
 * button is hidden while the text is empty and shown once there is text, and a release over it
 * empties the field. A text watcher keeps the icon in step with each edit, and the constructor
 * sets the starting state for any text given at inflation.
 */
package com.hc.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hc.library.R;

/**
 * 输入框：输入文本时右侧自动显示清除按钮，点击后清除文本
 */
public class EditText extends android.widget.EditText {

    /**
     * 文本清除按钮图片
     */
    private Drawable clearIcon = getCompoundDrawables()[2];

    public EditText(Context context) {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.EditTextStyle);
    }

    public EditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // onTextChanged runs on every edit, including the setText(null) in onTouchEvent, so
        // clearing the text also hides the icon.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the icon from the inflated text, before any edit has fired the watcher.
        Drawable[] drawables = getCompoundDrawables();
        if (TextUtils.isEmpty(getText().toString())) {
            setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        } else {
            setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && isEnabled() && getCompoundDrawables()[2] != null
                && event.getAction() == MotionEvent.ACTION_UP) {
            int x = Math.round(event.getX());
            // The hit area is the rightmost strip, as wide as the view is tall. It is checked on
            // release only, while the field is enabled and the icon is shown.
            if (getWidth() - x < getHeight()) {
                setText(null);
            }
        }
        // The event is still passed on, so a tap on the icon also gets the normal text field touch
        // handling.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // When the field is disabled or no icon was given, the drawables are left as they are.
        if (clearIcon != null && isEnabled()) {
            Drawable[] drawables = getCompoundDrawables();

            if (TextUtils.isEmpty(getText())) {
                setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            } else {
                setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
            }
        }
    }
}
