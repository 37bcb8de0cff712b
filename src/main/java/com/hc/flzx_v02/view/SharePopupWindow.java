/*
 * Full-screen share panel inflated from socialize_share and shown at the bottom of the activity's
 * decor view. setupMenu sends clicks on the four platform tiles and on the panel root to onClick.
 * onClick maps the clicked view id to a SHARE_MEDIA target and calls share, which sends the image
 * media along with the title, text and URL. A click on pop_root dismisses the panel. Two one-shot
 * pre-draw listeners move the second-row icons under the first-row icons once layout positions are
 * known. The remaining helpers derive the navigation bar height from the real display height and
 * the usable display height.
 */
package com.hc.flzx_v02.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hc.flzx_v02.R;
import com.hc.library.util.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Method;
import java.lang.ref.WeakReference;

/**
 * 分享pop.
 */
public class SharePopupWindow implements View.OnClickListener {

    private WeakReference<Activity> activityRef;
    private PopupWindow popupWindow;
    private String title;
    private String targetUrl;
    private String text;
    private UMImage media;
    View anchorView;
    private View popupView;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView friendCircleIcon;
    private ImageView weiboIcon;
    private View weixinRoot;
    private View weiboRoot;
    private View qqRoot;
    private View friendCircleRoot;

    public SharePopupWindow(Activity activity, String title, String text, String targetUrl, UMImage media, View anchor) {
        popupWindow = new PopupWindow(activity);
        anchorView = anchor;
        activityRef = new WeakReference<>(activity);
        this.title = title;
        this.targetUrl = targetUrl;
        this.text = text;
        this.media = media;
        setupMenu();
    }

    private void setupMenu() {

        // Inflated with a null parent, so the layout root's own params are not applied; the
        // MATCH_PARENT size given to the PopupWindow below sizes it instead.
        popupView = LayoutInflater.from(activityRef.get()).inflate(R.layout.socialize_share, null);
        weixinIcon = (ImageView) popupView.findViewById(R.id.img_weixin);
        qqIcon = (ImageView) popupView.findViewById(R.id.img_qq);
        friendCircleIcon = (ImageView) popupView.findViewById(R.id.img_pengyouquan);
        weiboIcon = (ImageView) popupView.findViewById(R.id.img_weibo);
        weixinRoot = popupView.findViewById(R.id.weixin_root);
        weiboRoot = popupView.findViewById(R.id.weibo_root);
        qqRoot = popupView.findViewById(R.id.qq_root);
        friendCircleRoot = popupView.findViewById(R.id.pengyouquan_root);
        weixinRoot.setOnClickListener(this);
        weiboRoot.setOnClickListener(this);
        qqRoot.setOnClickListener(this);
        friendCircleRoot.setOnClickListener(this);
        // The panel root reports to onClick as well, and it dismisses the window when its id is
        // pop_root.
        popupView.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Because the window fills the screen, a tap outside the tiles lands on popupView inside
        // the window rather than outside it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 朋友圈、微博图标与上一行的微信、QQ图标左对齐
        friendCircleIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the adjustment runs once; returning true lets this frame draw,
                // and the new params apply on the next layout pass.
                friendCircleIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) friendCircleIcon.getLayoutParams();
                // The left margin becomes weixinIcon's x within its own parent; an icon at x=48
                // gives a left margin of 48. The top, right and bottom margins are kept.
                layoutParams.setMargins(weixinIcon.getLeft(), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                friendCircleIcon.setLayoutParams(layoutParams);
                return true;
            }
        });
        weiboIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                weiboIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) weiboIcon.getLayoutParams();
                // Same one-shot alignment, this time placing weiboIcon under qqIcon.
                layoutParams.setMargins(qqIcon.getLeft(), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                weiboIcon.setLayoutParams(layoutParams);
                return true;
            }
        });

    }


    public void show() {
        // Shown at the bottom of the decor view with no offset; the activity must still be alive,
        // because activityRef.get() is dereferenced directly.
        popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Tile ids map to targets: weixin_root to WEIXIN, qq_root to QQ, pengyouquan_root to
        // WEIXIN_CIRCLE and weibo_root to SINA.
        switch (v.getId()) {
            case R.id.pop_root:
                popupWindow.dismiss();
                break;
            case R.id.weixin_root:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_root:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.pengyouquan_root:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo_root:
                share(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * Every callback only logs, and the popup stays open after a share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.e("share", "onResult");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (throwable != null) {
                LogUtils.e("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.e("share", "onCancel");
        }
    };

    /**
     * 调用api，带媒体内容分享到指定平台
     *
     * @param platform
     */
    private void share(SHARE_MEDIA platform) {
        LogUtils.debug("share", platform.toString());
        // Differs from a text-only share by adding media; the outcome goes to the same logging
        // listener.
        ShareAction shareAction = new ShareAction(activityRef.get());
        shareAction
                .setPlatform(platform)
                .withMedia(media)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(targetUrl)
                .setCallback(shareListener)
                .share();

    }

    /**
     * Calls Display.getRealMetrics through reflection, which fills in the full display size
     * including system decorations. Returns heightPixels, or 0 if the lookup or the invoke throws,
     * after printing the stack trace.
     */
    private int getRealHeight() {
        WindowManager windowManager = activityRef.get().getWindowManager();

        int dpi = 0;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    public int getScreenHeight() {
        WindowManager w = activityRef.get().getWindowManager();
        Display d = w.getDefaultDisplay();
        // Display.getHeight reports the height available to the app, which can leave out the
        // navigation bar.
        return d.getHeight();
    }

    /*
     * 虚拟键高度
     */
    private int getNavigationBarHeight() {
        // For example, a real height of 1920 and a usable height of 1794 give 126; if
        // getRealHeight fell back to 0, the result is negative.
        return getRealHeight() - getScreenHeight();
    }
}
