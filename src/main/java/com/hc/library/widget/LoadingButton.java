package com.hc.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能：带加载状态的按钮；
 * Shows its text when idle, a centred spinner while loading, or a message in place of the text.
 * It serves as a submit button (startLoading/stopLoading) and as the load-more footer of
 * LoadMoreAdapter (showIdle/showLoading/showMessage).
 */
public class LoadingButton extends FrameLayout {
    /*
     * android:text, android:textColor and android:textSize are read from the layout, in ascending
     * attribute id order as obtainStyledAttributes requires.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private TextView textView;
    private ProgressBar progressBar;
    /*
     * the text shown when idle
     * */
    private CharSequence idleText;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Follows this view's pressed and enabled states, so a colour state list shows them.
        textView.setDuplicateParentStateEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        ColorStateList textColor = a.getColorStateList(1);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        idleText = a.getText(2);
        a.recycle();
        textView.setText(idleText);

        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 空闲：显示文字
     */
    public void showIdle() {
        progressBar.setVisibility(GONE);
        textView.setText(idleText);
        textView.setVisibility(VISIBLE);
    }

    /**
     * 加载中：显示进度条。The text stays laid out but hidden, so the button keeps its size.
     */
    public void showLoading() {
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        showIdle();
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        showIdle();
    }

    /**
     * Replaces the idle text and returns to the idle state.
     */
    public void reset(String text) {
        idleText = text;
        showIdle();
    }

    /**
     * Shows a message instead of the idle text; null clears the text. The idle text is kept for
     * the next showIdle.
     */
    public void showMessage(String message) {
        progressBar.setVisibility(GONE);
        textView.setText(message);
        textView.setVisibility(VISIBLE);
    }
}
