/*
 * Shows a bottom popup list of share targets and hands the chosen one to ShareAction with the
 * title, text and target URL given at construction. The constructor builds the whole menu, so show
 * can be called right away. Each row is bound from its ItemBuilder: a payload, when present, is a
 * drawable resource id for the icon. A click is routed by the row id to share, which starts the
 * share with a listener that only logs the outcome.
 */
package com.hc.flzx_v02.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.util.LogUtils;
import com.hc.library.widget.item.ItemBuilder;
import com.hc.library.widget.menu.TitledItemPopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * 分享menu
 */
public class ShareMenu implements AdapterView.OnItemClickListener {

    /**
     * Held weakly so the menu does not keep the activity alive; once the activity is collected,
     * get returns null.
     */
    private WeakReference<Activity> activityRef;
    private TitledItemPopupWindow shareMenu;
    private String title;
    private String targetUrl;
    private String text;

    public ShareMenu(Activity activity, String title, String text, String targetUrl) {
        this.activityRef = new WeakReference<>(activity);
        this.title = title;
        this.targetUrl = targetUrl;
        this.text = text;
        setupMenu();
    }

    private void setupMenu() {
        // The binder runs per row and reads the item back from shareMenu, so it relies on the
        // field being assigned before any row is bound.
        shareMenu = new TitledItemPopupWindow(activityRef.get(), R.layout.item_share, new TitledItemPopupWindow.ItemBinder() {
            @Override
            public void bind(int position, CommonViewHolder helper) {
                ItemBuilder item = shareMenu.getItem(position);
                Object payload = item.getPayload();
                ImageView imageView = helper.findView(R.id.image, ImageView.class);
                if (payload != null) {
                    imageView.setVisibility(View.VISIBLE);

                    // The payload must be an Integer resource id; setupMenu stores mipmap ids
                    // through Integer.valueOf.
                    imageView.setImageResource((Integer) payload);
                } else {
                    // Rows without a payload, such as the cancel row, drop the icon entirely so
                    // the text takes its space.
                    imageView.setVisibility(View.GONE);
                }
                helper.findView(R.id.text, TextView.class).setText(item.getTitle());
            }
        });
        // Rows are added in display order: four share targets, an item built with setType(1) that
        // has no id or title, and then the cancel row.
        shareMenu.addItem(new ItemBuilder(activityRef.get(), R.id.id_share_wx).setTitleRes(R.string.share_weixin).setPayload(Integer.valueOf(R.mipmap.my_wexin))).
                addItem(new ItemBuilder(activityRef.get(), R.id.id_friend_cir).setPayload(Integer.valueOf(R.mipmap.my_pengyouquan)).setTitleRes(R.string.share_wx_friend_cir)).
                addItem(new ItemBuilder(activityRef.get(), R.id.id_share_qq).setTitleRes(R.string.share_qq).setPayload(Integer.valueOf(R.mipmap.my_qq))).
                addItem(new ItemBuilder(activityRef.get(), R.id.id_share_wb).setTitleRes(R.string.share_weibo).setPayload(Integer.valueOf(R.mipmap.my_webo))).
                addItem(new ItemBuilder(activityRef.get()).setType(1)).
                addItem(new ItemBuilder(activityRef.get(), R.id.id_cancel).setTitleRes(R.string.cancel));
        shareMenu.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is matched against the R.id values passed to ItemBuilder; the cancel row and the
        // setType(1) item fall into default and do nothing here.
        switch ((int) id) {
            case R.id.id_friend_cir:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.id_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.id_share_wb:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.id_share_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    /**
     * Every callback only logs; the user sees nothing and the menu state is unchanged.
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
     * 调用api，分享到指定平台
     *
     * @param platform
     */
    private void share(SHARE_MEDIA platform) {

        LogUtils.debug("share", platform.toString());
        // Each call builds a fresh ShareAction from the current activity; platform chooses the
        // target and shareListener receives the result.
        new ShareAction(activityRef.get()).setPlatform(platform).withTitle(title).withText(text).
                withTargetUrl(targetUrl).setCallback(shareListener).share();
    }


    /**
     * Delegates to TitledItemPopupWindow.showAtBottom.
     */
    public void show() {
        shareMenu.showAtBottom();
    }

}
