/*
 * Hides the soft keyboard tied to an EditText's window through the system InputMethodManager;
 * hideKeyboard only forwards to hideSoftInput.
 */
package com.hc.flzx_v02.im.b;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的隐藏
 */
public class KeyboardHelper {

    public static void hideKeyboard(Activity activity, EditText editText) {
        hideSoftInput(activity, editText);
    }

    /**
     * Hides the keyboard shown for editText. Does nothing when editText is null.
     */
    public static void hideSoftInput(Activity activity, EditText editText) {
        if (editText == null)
            return;
        // The EditText's window token tells the manager which window's input to close. Flag 0
        // hides the keyboard however it was shown.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
