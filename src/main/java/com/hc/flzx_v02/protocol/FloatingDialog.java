/*
 * Shows a content view as a floating window by adding it straight to the WindowManager. A Builder
 * collects the view, color, touch behavior, position and duration. build() creates a
 * FloatingDialog that copies those settings but routes its show, dismiss, destroy and isShowing
 * calls back to the Builder, which owns the WindowManager, the showing flag and the touch
 * counters. A show call only proceeds when its kind matches the dialog's type, and the toast kind
 * removes itself after the duration.
 */
package com.hc.flzx_v02.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.hc.flzx_v02.R;

/**
 * 通过WindowManager显示的浮动对话框
 */
public class FloatingDialog {
    /**
     * These type codes are only compared with each other. The constructor maps any other value,
     * including a Builder's default 0, to TYPE_CENTER.
     */
    public static final int TYPE_CENTER = 17;
    public static final int TYPE_BOTTOM = 18;
    public static final int TYPE_POSITION = 19;
    public static final int TYPE_TOAST = 20;
    private static final int FORMAT_TRANSLUCENT = PixelFormat.TRANSLUCENT;

    /**
     * Each dialog shows, dismisses and reports isShowing through the builder it was built from.
     */
    private FloatingDialog.Builder builder;
    private int positionX = -1;
    private int positionY = -1;
    private int duration = -1;

    private int type;
    private int backgroundColor;
    private boolean touchToggle;
    private View contentView;

    private FloatingDialog(Builder builder, int type) {
        this.builder = builder;
        // Example: new Builder(context) leaves type at 0, which fails this check, so the dialog
        // becomes TYPE_CENTER and only showCenter will display it.
        if (type == TYPE_CENTER || type == TYPE_BOTTOM || type == TYPE_POSITION || type == TYPE_TOAST) {
            this.type = type;
        } else {
            this.type = TYPE_CENTER;
        }
        init();
    }

    private void init() {
        reset();
        // A builder color of 0 counts as unset, and Color.TRANSPARENT is used and written back
        // into the builder. reset() does not touch duration, which always comes from the builder.
        int bgColor = builder.getBackgroundColor();
        if (bgColor != 0) {
            backgroundColor = bgColor;
        }
        builder.setBackgroundColor(backgroundColor);
        touchToggle = builder.isTouchToggle();
        contentView = builder.getContentView();
        positionX = builder.getX();
        positionY = builder.getY();
        duration = builder.getDuration();
    }

    private void reset() {
        backgroundColor = Color.TRANSPARENT;
        touchToggle = false;
        contentView = null;
        positionX = -1;
        positionY = -1;
    }

    public int getX() {
        return positionX;
    }

    public int getY() {
        return positionY;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Changing the type here decides which show method passes checkType; the Builder's own type
     * stays as it was.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isTouchToggle() {
        return touchToggle;
    }

    public View getContentView() {
        return contentView;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The flag lives in the Builder, so every dialog built from the same Builder reports the same
     * state.
     */
    public boolean isShowing() {
        return builder.showing;
    }

    private boolean checkType(int type) {
        // A mismatched show call only shows a short toast and does nothing else.
        if (this.type != type) {
            Toast.makeText(builder.context, "dialog的类型不能为空/正确设置你显示dialog的类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showCenter() {
        if (checkType(TYPE_CENTER)) {
            builder.showCenter();
        }
    }

    public void showBottom() {
        if (checkType(TYPE_BOTTOM)) {
            builder.showBottom();
        }
    }

    public void showPosition() {
        if (checkType(TYPE_POSITION)) {
            builder.showPosition();
        }
    }

    public void showToast() {
        if (checkType(TYPE_TOAST)) {
            builder.showToast();
        }
    }

    public void dismiss() {
        builder.dismiss();
    }

    public void destroy() {
        // Besides removing the view, this clears the Builder's view and context, so later show
        // calls on any dialog from that Builder do nothing.
        builder.destroy();
    }

    public static class Builder {

        private WindowManager windowManager;
        private int backgroundColor;
        private boolean touchToggle;
        private View contentView;

        private Context context;
        /**
         * -1 marks a coordinate as unset, and showPosition refuses to show while either coordinate
         * is -1.
         */
        private int positionX = -1;
        private int positionY = -1;
        /**
         * Milliseconds that a toast-type window stays up before showToast destroys it.
         */
        private int duration = 1000;

        private int type;
        /**
         * Stops the same view from being added twice, and lets dismiss skip a view that is not
         * attached.
         */
        private boolean showing = false;
        private int touchCount = 0;
        private boolean touchReady = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        private int getBackgroundColor() {
            return backgroundColor;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        private boolean isTouchToggle() {
            return touchToggle;
        }

        public Builder setTouchToggle(boolean touchToggle) {
            this.touchToggle = touchToggle;
            return this;
        }

        private View getContentView() {
            return contentView;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public int getX() {
            return positionX;
        }

        public Builder setX(int positionX) {
            this.positionX = positionX;
            return this;
        }

        public int getY() {
            return positionY;
        }

        public Builder setY(int positionY) {
            this.positionY = positionY;
            return this;
        }

        //设置显示时间
        public int getDuration() {
            return duration;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Returns null when no content view was set, so callers must check the result.
         */
        public FloatingDialog build() {
            return createDialog();
        }

        @NonNull
        private FloatingDialog createDialog() {
            FloatingDialog dialog = new FloatingDialog(this, type);
            if (contentView != null) {
                // The dialog's resolved color, transparent when none was set, is painted on the
                // view before any window shows it.
                contentView.setBackgroundColor(dialog.getBackgroundColor());
                if (dialog.isTouchToggle()) {
                    // 每两次触摸事件关闭一次，防止手指重复滑动时出现误操作
                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean isConsume = true;
                            // Each MotionEvent the view receives advances touchCount. Tracing from
                            // 0: the first event makes it 1 (odd), so the event is not consumed
                            // and touchReady becomes false. The second makes it 2 (even), so the
                            // Builder's dismiss removes the window and the event is consumed.
                            // Every second event therefore closes the dialog, and the events in
                            // between pass through to the view.
                            if (touchReady && touchCount % 2 != 0) {
                                touchCount = 0;
                                touchReady = true;
                            }
                            touchCount++;
                            if (touchCount == 0 || touchCount % 2 != 0) {
                                touchReady = false;
                                isConsume = false;
                            } else {
                                dismiss();
                                touchReady = true;
                            }
                            return isConsume;
                        }
                    });

                }
            } else {
                return null;
            }
            return dialog;
        }

        private void showCenter() {
            // prepareWindow runs first so that the WindowManager is fetched before use. It returns
            // true when there is no content view, which blocks the show, as does a showing flag
            // that is already set.
            if (!prepareWindow() && !showing) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                params.format = PixelFormat.RGBA_8888;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = AppUtils.getScreenHeight(context);
                params.gravity = Gravity.LEFT | Gravity.TOP; //设置布局中的某个位置
                params.windowAnimations = R.style.dialog_center_style;

                windowManager.addView(contentView, params);
                showing = true;
            }

        }

        private void showBottom() {
            if (!prepareWindow() && !showing) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                params.verticalMargin = 1;
                params.format = PixelFormat.RGBA_8888;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = AppUtils.getScreenHeight(context);
                params.gravity = Gravity.LEFT | Gravity.TOP; //设置布局中的某个位置
                //获取动画的id
                int animId = context.getResources().getIdentifier("dialog_bottom_style", "style", context.getPackageName());
                params.windowAnimations = animId;
                windowManager.addView(contentView, params);
                showing = true;
            }
        }

        private void showPosition() {
            if (!prepareWindow() && !showing) {
                if (positionX == -1 || positionY == -1) {
                    Toast.makeText(context, "请设置X和Y的值，否则无法确定显示位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                int statusbarHeight = AppUtils.getStatusBarHeight(context);
                // The context must be an Activity, or this cast throws ClassCastException.
                // titlebarHeight is the top offset of the content frame inside its parent.
                int titlebarHeight = (((Activity) context).findViewById(android.R.id.content).getTop());

                WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                params.format = PixelFormat.RGBA_8888;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.LEFT | Gravity.TOP; //设置布局中的某个位置

                params.x = positionX;
                // positionY is measured from the top of the content area, so the status bar height
                // and the content offset are added. Example: positionY 50, a 72 px status bar and
                // a content top of 0 give params.y = 122.
                params.y = statusbarHeight + titlebarHeight + positionY;

                windowManager.addView(contentView, params);
                showing = true;
            }
        }

        private void showToast() {
            if (!prepareWindow() && !showing) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                params.format = PixelFormat.TRANSLUCENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = AppUtils.getScreenHeight(context);
                params.gravity = Gravity.LEFT | Gravity.TOP; //设置布局中的某个位置
                params.windowAnimations = R.style.dialog_center_style;

                windowManager.addView(contentView, params);
                showing = true;
                // The Handler binds to the calling thread's Looper, so showToast must run on a
                // thread that has one. After duration milliseconds, destroy removes the view and
                // clears the Builder, so a toast can be shown only once per Builder.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                    }
                }, duration);
            }
        }

        private boolean prepareWindow() {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // Returns true when there is nothing to show, and callers treat true as a reason to
            // stop.
            return contentView == null;
        }

        private void dismiss() {
            // Removes the view only if it is both present and currently added, so repeated calls
            // do nothing extra.
            if (!prepareWindow()) {
                if (showing) {
                    windowManager.removeView(contentView);
                    showing = false;
                }
            }
        }

        public void destroy() {
            dismiss();
            // With the view and context cleared, this Builder can no longer show anything; a new
            // Builder is needed.
            contentView = null;
            context = null;
        }

    }

}
