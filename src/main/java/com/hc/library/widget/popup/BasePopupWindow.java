/*
 * Extends PopupWindow so that showing it also dims the host activity's window with a WindowMask,
 * and dismissing it removes the dimming. Every show override calls the framework method first and
 * then showMask. dismiss goes through dismissPopup, which closes the window and then calls
 * hideMask. The mask flag is checked on both paths, and setMaskEnabled builds or drops the mask
 * object to match.
 */
package com.hc.library.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.widget.PopupWindowCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hc.library.util.WindowMask;

public class BasePopupWindow extends PopupWindow{
    private static final String TAG = "BasePopupWindow";
    private static final int KITKAT_API = 19;
    private WindowMask mask;
    private boolean maskEnabled = true;
    private Activity activity;
    /**
     * Set to the activity's application context; code that needs the activity itself uses
     * getActivity.
     */
    private Context context;

    public Activity getActivity(){
        return activity;
    }

    public Context getContext(){
        return context;
    }

    public BasePopupWindow(Activity activity, int width, int height){
        super(activity);
        this.activity = activity;
        context = activity.getApplicationContext();
        //初始化
        setWidth(width);
        setHeight(height);
        // Focusable plus outside-touchable with a non-null background lets an outside touch or the
        // back key close the popup, which runs the overridden dismiss and so clears the mask.
        setOutsideTouchable(true);
        this.setFocusable(true);
        //透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        // 遮罩
        mask = new WindowMask.Builder(getContext(), getActivity().getWindow())
                .setAlpha(180)
                .build();
    }

    public BasePopupWindow(Activity activity){
        this(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismissPopup(boolean anim){
        if (!anim) {
            super.dismiss();
            hideMask();
        } else {
            super.dismiss();
            hideMask();
        }
    }

    @Override
    public void dismiss(){
        dismissPopup(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showMask();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showMask();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The framework overload that takes a gravity exists from API 19; below that, the support
        // helper positions the popup instead.
        if (Build.VERSION.SDK_INT < KITKAT_API){
            PopupWindowCompat.showAsDropDown(this, anchor, xoff, yoff, gravity);
        }else{
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        showMask();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Log.e("window","base--showAtLocation");
        super.showAtLocation(parent, gravity, x, y);
        showMask();
    }

    protected void showMask(){
        if(maskEnabled) {
            Log.e("window","base--showMask");
            mask.show();
        }
    }

    protected void hideMask(){
        if (maskEnabled) {
            mask.hide();
        }
    }

    /**
     * Anchors to the decor view, so the popup sits at the bottom of the whole activity window.
     */
    public void showAtBottom() {
        showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Re-enabling builds a new mask rather than reusing the old one, since disabling sets it to
     * null. showMask and hideMask check the flag first, so the null mask is never used.
     */
    public void setMaskEnabled(boolean flag){
        if (maskEnabled != flag){
            maskEnabled = flag;
            if (maskEnabled){
                mask = new WindowMask.Builder(getContext(), getActivity().getWindow())
                        .setAlpha(180)
                        .build();
            }else{
                mask = null;
            }
        }
    }
}
