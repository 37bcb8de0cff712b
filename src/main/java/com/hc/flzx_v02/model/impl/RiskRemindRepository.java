/*
 * Fetches the current risk reminder for a location and builds the view that shows its reminder
 * buttons. createRemindView stacks one clickable ImageView per setting in a vertical LinearLayout
 * and loads each setting's selected image with Picasso. Once that load succeeds, it fetches the
 * unselected image on a background thread and posts it to the caller's Handler, tagged with the
 * button's index.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.activity.RiskRemindActivity;
import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.service2.RiskRemindApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import java.io.IOException;
import java.util.List;

public class RiskRemindRepository extends ContextPresenter implements RiskRemindApi {

    private com.hc.flzx_v02.api.RiskRemindApi service;

    public RiskRemindRepository(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.RiskRemindApi.class);
    }

    public RiskRemindRepository(Context context) {
        super(context);
        initService();
    }

    /**
     * The coordinates are sent as given. The single result wraps the reminder's tag object.
     */
    @Override
    public void getRiskRemind(String userId, double longitude, double latitude, Observer<OneResult<RiskRemind.TagObjectBean>> callback) {
        service.getCurrentRiskRemind(userId, longitude, latitude)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(callback);
    }

    /**
     * context must be a RiskRemindActivity, because it is cast to one to serve as every button's
     * click listener. Any other context throws ClassCastException while the view is built.
     */
    @Override
    public View createRemindView(Context context, List<RiskRemind.TagObjectBean.RemindsettingsBean> buttons
            , Handler handler) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        int padding  = AppUtils.toPixels(context, 3, 1);
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(LinearLayout.VERTICAL);
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            RiskRemind.TagObjectBean.RemindsettingsBean btnInfo = buttons.get(i);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, AppUtils.dpToPx(context, 85));
            // The view id equals the button's position in the list, starting at 0, so a click
            // handler can map getId() back to the matching entry in buttons.
            imageView.setId(i);
            imageView.setClickable(true);
            imageView.setLayoutParams(layoutParams);
            final int  index = i;
            // The placeholder colour shows until the selected image loads. If that load fails,
            // onError does nothing and no message is posted for this button.
            Picasso.with(context).load(btnInfo.getSelected()).placeholder(R.color.gray_btn_bg_pressed_color).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // once the selected image is shown, load the unselected one in the background
                    final  String url  = btnInfo.getUnselected();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // what carries the button index and obj carries the unselected Bitmap.
                            // The Bitmap is fetched synchronously by get(), which is why this runs
                            // off the main thread. On IOException obj stays null, but the message
                            // is still sent.
                            Message message = Message.obtain();
                            message.what = index;
                            try {
                                message.obj = Picasso.with(context).load(url).get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The message is delivered after 100 ms, on the thread of the
                            // Handler's looper.
                            handler.sendMessageDelayed(message, 100);
                        }
                    }).start();
                }

                @Override
                public void onError() {

                }
            });
            imageView.setOnClickListener((RiskRemindActivity) context);
            container.addView(imageView);
        }
        return container;
    }
}
