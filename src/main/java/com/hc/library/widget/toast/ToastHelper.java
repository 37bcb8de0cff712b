package com.hc.library.widget.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 功能：Toast工具；
 * Makes toasts on the application context, so a toast shown while an activity closes does not
 * hold that activity. The other toast helpers of this package hand on to this one.
 */
public class ToastHelper {
    /*
     * the toast made last, which a Builder with cancelPrevious closes before showing its own
     * */
    private static Toast lastToast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
        return lastToast;
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    public static class Builder {
        private Context context;
        private CharSequence text;
        private boolean cancelPrevious;

        public Builder(Context context, @StringRes int resId) {
            this.context = context;
            this.text = context.getText(resId);
        }

        /**
         * @param cancelPrevious true closes the toast made before, so this one shows at once
         */
        public Builder setCancelPrevious(boolean cancelPrevious) {
            this.cancelPrevious = cancelPrevious;
            return this;
        }

        public Toast show() {
            if (cancelPrevious && lastToast != null) {
                lastToast.cancel();
            }
            Toast toast = makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }
    }
}
