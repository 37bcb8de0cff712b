/*
 * Shows risk reminders for the user's location. onCreate asks the presenter using the user id,
 * latitude and longitude, and showSimple receives the result bean. The presenter builds the icon
 * row and reports each icon's image through the Handler, keyed by index in msg.what; the image for
 * index 0 triggers onClick, which selects that icon. Selecting an entry loads its background and
 * icon, fills the hint and content views, and passes the matching output series to the
 * TimeSwitcher, whose callback updates the value and date labels. remindSettings, outs and the row
 * inside warnListContainer are shared by these paths and must line up by index.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.RiskRemind;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.view2.RiskMapView;
import com.hc.flzx_v02.presenter2.RiskRemindPresenter;
import com.hc.flzx_v02.view3.SimpleView;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.view.CircleHintView;
import com.hc.flzx_v02.view.TimeSwitcher;
import com.hc.library.binding.ViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RiskRemindActivity extends SpecialToolBarActivity implements View.OnClickListener, SimpleView, TimeSwitcher.OnTimeSwitchChangeListener {

    @ViewId(viewId = R.id.ll_top_container_forewarn)
    private LinearLayout topContainer;
    @ViewId(viewId = R.id.iv_icon_forewarn)
    private ImageView iconView;
    @ViewId(viewId = R.id.tv_value_forewarn)
    private TextView valueText;
    @ViewId(viewId = R.id.tv_date_forewarn)
    private TextView dateText;
    @ViewId(viewId = R.id.timerSwitcher)
    private TimeSwitcher timeSwitcher;
    @ViewId(viewId = R.id.circleHintView)
    private CircleHintView circleHintView;
    @ViewId(viewId = R.id.tv_remind_content_risk_remind)
    private TextView contentText;
    @ViewId(viewId = R.id.warn_list_container_forewarn)
    private ScrollView warnListContainer;

    private RiskMapView presenter;
    private RiskRemind.TagObjectBean remindBean;
    /**
     * Never added to the layout; it is only the Picasso target whose drawable is then copied onto
     * topContainer's background.
     */
    private ImageView backgroundView;
    private List<RiskRemind.TagObjectBean.RemindsettingsBean> remindSettings;
    private List<RiskRemind.TagObjectBean.OutsBean> outs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInjectTarget(this);

        setContentView(R.layout.activity_risk_remind);

        showHint();

        // The toolbar and content are made transparent so the top container's background shows
        // through; the padding below moves its content down by the action bar height plus the
        // status bar height.
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        getContentView().setBackgroundColor(Color.TRANSPARENT);

        int paddingTop = (int) (getResources().getDimension(R.dimen.abc_action_bar_default_height_material) + AppUtils.getStatusBarHeight((Context) this));
        topContainer.setPadding(0, paddingTop, 0, 0);

        presenter = new RiskRemindPresenter(this, this);
        AppContextHolder contextHolder = AppContextHolder.peekInstance();
        // AppContextHolder must already hold a user here; the result arrives through showSimple.
        presenter.showRiskLocation(contextHolder.getUser().getUserId(), contextHolder.getLatitude(), contextHolder.getLongitude());
    }

    @Override
    public void showSimple(Object o) {
        hideHint();

        // A null result only hides the hint and leaves the reminder views empty.
        if (o != null) {
            remindBean = (RiskRemind.TagObjectBean) o;
            initRemindViews();
        }
    }

    private void initRemindViews() {
        backgroundView = new ImageView(this);
        timeSwitcher.setOnTimeSwitchChangeListener(this);

        remindSettings = remindBean.getRemindsettings();
        outs = remindBean.getOuts();

        // The row is the ScrollView's only child; the handler and onClick both reach it through
        // getChildAt(0).
        warnListContainer.addView(presenter.createRiskView(this, remindSettings, handler));
    }

    @Override
    public void onTimeSwitched(String macId, int value, String unit) {
        // For example, value 12 with unit "mm" shows "12mm"; the date label is rewritten only when
        // the incoming macId differs.
        valueText.setText(value + unit);
        if (!dateText.getText().toString().equals(macId)) {
            dateText.setText(macId);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is a reminder index and msg.obj its Bitmap; the loop only checks the range,
            // so values outside 0..count-1 are dropped.
            int count = remindSettings.size();
            for (int i = 0; i < count; i++) {
                if (msg.what == i) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), (Bitmap) msg.obj);
                    ImageView imageView = (ImageView) ((LinearLayout) warnListContainer.getChildAt(0)).getChildAt(i);
                    // The bitmap shows when the icon is selected or pressed, and the icon's
                    // current drawable stays as the default state.
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bitmapDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bitmapDrawable);
                    stateListDrawable.addState(new int[]{}, imageView.getDrawable());
                    imageView.setImageDrawable(stateListDrawable);

                    // Once index 0 gets its image, it becomes the initial selection.
                    if (i == 0) {
                        onClick(imageView);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the entry that is already selected does nothing and reloads no images.
        if (v.isSelected()) {
            return;
        }

        int count = remindSettings.size();
        int viewId = v.getId();
        LinearLayout linearLayout = (LinearLayout) warnListContainer.getChildAt(0);
        for (int i = 0; i < count; i++) {
            // The view id is compared with the position, so each icon's id must equal its index in
            // remindSettings. For example, with three settings and a tap on id 1, children 0 and 2
            // are deselected and setting 1 is shown.
            if (i == viewId) {
                RiskRemind.TagObjectBean.RemindsettingsBean tag = remindSettings.get(i);
                // item background
                Picasso.with(this).load(tag.getBgUrl()).resize(topContainer.getWidth(), topContainer.getHeight()).into(backgroundView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The background was resized to topContainer's current width and height;
                        // on success its drawable is copied, using the deprecated setter below API
                        // 16.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            topContainer.setBackground(backgroundView.getDrawable());
                        } else {
                            //noinspection deprecation
                            topContainer.setBackgroundDrawable(backgroundView.getDrawable());
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
                // icon
                Picasso.with(this).load(tag.getIconUrl()).into(iconView);
                // value
                int outsCount = outs.size();

                // The output is matched to the setting by proId equal to eleId; only the first
                // match is used, and with no match the TimeSwitcher keeps its previous data.
                circleHintView.setDataSource(tag.getLeveldes());
                contentText.setText(tag.getContents());
                for (int j = 0; j < outsCount; j++) {
                    if (tag.getEleId().equals(outs.get(j).getProId())) {
                        // For "lt", a reversed copy of the colour list is passed with threshold
                        // before lthreshold; otherwise the list goes as it is, with lthreshold
                        // first. Copying leaves the hint view's own list in its order.
                        if (tag.getCompare().equals("lt")) {
                            List<Integer> colors = new ArrayList<>(circleHintView.getColorList());
                            Collections.reverse(colors);
                            timeSwitcher.setData(outs.get(j), colors, tag.getThreshold(), tag.getLthreshold());
                        } else {
                            timeSwitcher.setData(outs.get(j), circleHintView.getColorList(), tag.getLthreshold(), tag.getThreshold());
                        }
                        break;
                    }
                }

                v.setSelected(true);
            } else {
                // Every other icon in the row is deselected, so only the tapped one stays
                // selected.
                linearLayout.getChildAt(i).setSelected(false);
            }
        }
    }
}
