/*
 * Shows one message, centred and padded, on a rounded white background that is 80% of the screen
 * wide and as tall as its text. The Builder collects the context, the message and the cancelable
 * flag, and its show() both constructs and displays the dialog, so going through the Builder never
 * leaves an unshown dialog.
 */
package com.hc.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hc.library.R;
import com.hc.library.util.DensityUtils;
import com.hc.library.util.DisplayUtils;

/**
 * 功能：消息对话框；shows one message on a white rounded panel, 80% of the screen wide.
 */
public class MessageDialog extends Dialog {

    private MessageDialog(Builder builder) {
        super(builder.context, R.style.Dialog);
        TextView messageView = new TextView(getContext());
        // 16 dp turned into pixels for the screen's density, used as the same inset on all four
        // sides.
        int padding = DensityUtils.dpToPx(getContext(), 16);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setBackgroundResource(R.drawable.shape_arc_white);
        messageView.setText(builder.message);
        // Example: on a 1080 px wide screen the width is (int) (1080 * 0.8) = 864 px; the cast
        // drops any fraction.
        setContentView(messageView, new FrameLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(getContext()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back and a touch outside close it only when cancelable.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Defaults to true, so unless setCancelable(false) is called the dialog closes on back and
         * on an outside touch.
         */
        private boolean cancelable = true;

        public Builder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds the dialog and shows it.
         */
        public MessageDialog show() {
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
