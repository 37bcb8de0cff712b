/*
 * Blank activity that, on each resume, shows a dialog offering to quit or log in again. The dialog
 * and its listeners are built once, on the first onResume, and each resume posts a show call that
 * runs only if the dialog is not already showing. Relogin reads saved login data from
 * UserSessionStore and, by login_type, calls one of two UserRepository methods. It passes the
 * stored fields, the JPush registration ID and a callback from AppContextHolder built around the
 * dialog. Quit dismisses the dialog and brings MainActivity forward unless it is already on top,
 * and onDestroy releases the dialog.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.model.impl.UserRepository;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.FloatingDialog;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.global.AppContextHolder;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class ForceReloginActivity extends SpecialToolBarActivity {
    private FloatingDialog reloginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is the content, so only the dialog is seen.
        setContentView(new View(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Built once per instance; later resumes reuse the same dialog and listeners.
        if (reloginDialog == null) {
            View contentView = LayoutInflater.from(ForceReloginActivity.this).inflate(R.layout.force_loginout_ui, null);
            TextView quitBtn = (TextView) contentView.findViewById(R.id.tv_quit_btn_force_loginout);
            TextView reloginBtn = (TextView) contentView.findViewById(R.id.tv_relogin_btn_force_loginout);
            ImageView progress = (ImageView) contentView.findViewById(R.id.iv_relogin_progress);
            quitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reloginDialog is assigned below, after the listeners, but the dialog is
                    // shown only after that assignment, so it is set when a click arrives.
                    reloginDialog.dismiss();
                    String className = AppUtils.getTopActivity(ForceReloginActivity.this).getClassName();
                    Log.i("dev", className + "::" + MainActivity.class.getName() + "::" + MainActivity.class.getSimpleName());
                    // Compares fully qualified class names; if MainActivity is on top nothing
                    // starts. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                    // MainActivity in the task instead of stacking a new copy.
                    if (!className.equals(MainActivity.class.getName())) {
                        Intent intent = new Intent(ForceReloginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ForceReloginActivity.this.startActivity(intent);
                    }
                }
            });
            reloginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing progress and disabling both buttons stops a second tap from sending
                    // another request; this method re-enables them only in the catch block.
                    progress.setVisibility(View.VISIBLE);
                    quitBtn.setClickable(false);
                    reloginBtn.setClickable(false);
                    Log.i("dev", String.valueOf(UserSessionStore.getUserState(ForceReloginActivity.this)[1]));
                    UserRepository userRepository = new UserRepository(ForceReloginActivity.this, getRequestTag());
                    try {
                        JSONObject loginDataJson = UserSessionStore.getLoginData(ForceReloginActivity.this);
                        // A null login record or a missing key makes getInt or getString throw,
                        // which the catch below handles.
                        if (loginDataJson.getInt("login_type") == 0) {
                            //重新登录
                            userRepository.register(loginDataJson.getString("login_account")
                                    , loginDataJson.getString("login_password")
                                    , JPushInterface.getRegistrationID(getApplicationContext())
                                    , AppContextHolder.peekInstance().createReloginCallback(reloginDialog));
                        } else {
                            //第三方登录
                            userRepository.changePassword(loginDataJson.getString("third_login_type")
                                    , loginDataJson.getString("third_login_id")
                                    , loginDataJson.getString("third_login_nick_name")
                                    , JPushInterface.getRegistrationID(getApplicationContext())
                                    , AppContextHolder.peekInstance().createReloginCallback(reloginDialog));
                        }
                    } catch (Exception e) {
                        // Hides the progress and re-enables both buttons so the user can retry or
                        // quit.
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                        quitBtn.setClickable(true);
                        reloginBtn.setClickable(true);
                    }
                }
            });
            reloginDialog = new FloatingDialog.Builder(this)
                    .setTouchToggle(false)
                    .setType(Gravity.CENTER)
                    .setBackgroundColor(Color.parseColor("#331f1f1f"))
                    .setContentView(contentView)
                    .build();

        }
        // Posting runs showCenter after the current main-thread work, and the isShowing check
        // stops repeated resumes from showing the dialog twice.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!reloginDialog.isShowing()) {
                    reloginDialog.showCenter();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the activity is destroyed before its first onResume.
        if (reloginDialog != null) {
            reloginDialog.destroy();
        }
        super.onDestroy();
    }
}
