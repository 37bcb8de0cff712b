package com.hc.flzx_v02.im.b;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.AppUtils;

/**
 * The chat's "add" panel below the input bar, with a button to take a photo and one to pick an
 * image. Both start ImagePicker, whose result the chat screen sends as an image message. The panel
 * is placed beside the expression panel and starts hidden; ChatInputController shows it.
 */
public class EmojiPanelHelper implements View.OnClickListener {

    private Activity activity;
    private LinearLayout panel;
    private TextView takeButton;
    private TextView pickButton;

    public EmojiPanelHelper(Activity activity) {
        this.activity = activity;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        panel.setPadding(padding, padding, padding, padding);
        takeButton = createButton(R.string.take);
        pickButton = createButton(R.string.photo);
        panel.addView(takeButton);
        panel.addView(pickButton);
        panel.setVisibility(View.GONE);

        View expContainer = activity.findViewById(R.id.rl_exp_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_menu_bar_im);
        ((ViewGroup) expContainer.getParent()).addView(panel, params);
    }

    private TextView createButton(int textRes) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(0xFF424242);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(android.R.drawable.btn_default);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(48));
        params.rightMargin = dp(16);
        button.setLayoutParams(params);
        button.setOnClickListener(this);
        return button;
    }

    private int dp(int value) {
        return AppUtils.dpToPx(activity, value);
    }

    public ViewGroup getPanelView() {
        return panel;
    }

    @Override
    public void onClick(View v) {
        ImagePicker picker = new ImagePicker(activity);
        if (v == takeButton) {
            picker.startCamera(activity);
        } else if (v == pickButton) {
            picker.pickImage(activity);
        }
    }

    /**
     * Detaches the panel; nothing else may be called afterwards.
     */
    public void release() {
        if (panel != null && panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = null;
        takeButton = null;
        pickButton = null;
        activity = null;
    }
}
