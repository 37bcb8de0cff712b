/*
 * Stand-in for the WheelPicker widget (no registry serves it). The app only implements its
 * selection listener (CustomProductActivity2); no screen creates the widget itself.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.view.View;

public class WheelPicker extends View {

    /**
     * Told of each item that becomes selected.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context) {
        super(context);
    }
}
