/*
 * Lets the user reset a password by phone. Three inputs gate the reset button. Tapping the code
 * label checks the phone, starts a 60-second countdown and passes the phone to the presenter, and
 * tapping reset sends phone, code and encrypted password to the presenter. The countdown runs on a
 * worker thread that posts what=1 messages to a Handler, which updates the label. The volatile
 * counting flag and the identity of countThread let onDestroy, or a newer thread, stop an older
 * loop. Presenter results come back through the UserView callbacks, which stop the button's
 * loading state or act on a returned Message.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.view2.UserInfoView;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.ViewId;
import com.hc.library.binding.EventBinding;
import com.hc.library.util.StringUtil;
import com.hc.library.util.EditTextUtils;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.CustomToast;

public class ResetPwdActivity extends ToolbarActivity implements UserView {

    @ViewId(viewId = R.id.edt_user_phone)
    private EditText etPhone;
    @ViewId(viewId = R.id.edt_user_code)
    private EditText etCode;
    @ViewId(viewId = R.id.edt_user_pwd)
    private EditText etPwd;
    @ViewId(viewId = R.id.txt_code2)
    private TextView tvCode;
    @ViewId(viewId = R.id.btn_reset)
    private LoadingButton btnReset;

    private UserInfoView presenter;

    /**
     * Read by the countdown thread and written on the main thread, hence volatile; it is cleared
     * when the countdown reaches zero or the activity is destroyed.
     */
    private volatile boolean counting;
    /**
     * The worker allowed to tick; a loop exits as soon as this no longer refers to its own thread,
     * so nulling it or starting a new worker ends an old one.
     */
    private volatile Thread countThread;
    /**
     * Seconds left, touched only by onClick and the handler: reset to 60 per request and
     * decremented once per tick.
     */
    private int countdown = 60;
    private Handler handler;

    @Override
    public UserViewBean getUserView() {
        return null;
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void hideLoading() {
        btnReset.stopLoading();
    }

    @Override
    public void showUser(Object user) {
        tvCode.setText("获取验证码");
        CustomToast.makeText(this, "重置密码失败!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showUserError(Object error) {
        // The error object must be a Message: what 0 carries a String in obj that is put into the
        // code field, what 1 shows a toast and closes the screen, and other values are ignored.
        Message msg = (Message) error;
        int action = msg.what;

        if (action == 0) {
            String code = (String) msg.obj;
            etCode.setText(code);
        }
        if (action == 1) {
            CustomToast.makeText(this, "重置密码成功!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInjectTarget(this);
        setContentView(R.layout.activity_reset_pwd);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and countThread makes the worker leave its loop at its next check, and
        // removing queued ticks keeps the handler from touching views after destroy.
        counting = false;
        countThread = null;
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();

        etPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Trace: countdown starts at 60, so the first tick shows "60 s" and leaves 59;
                // after the tick that shows "1 s" the value is 0, so the next tick clears
                // counting, makes the label clickable, restores its text and leaves -1.
                switch (msg.what) {
                    case 1:
                        // counter
                        if (counting) {
                            if (countdown > 0) {
                                tvCode.setText(countdown + " s");
                            }
                        }
                        // is end
                        if (countdown <= 0) {
                            counting = false;
                            tvCode.setClickable(true);
                            tvCode.setText("获取验证码");
                        }
                        countdown--;
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Enables the reset button only while phone, code and password are all non-empty; it is
     * attached to all three fields so any edit re-evaluates the rule.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!EditTextUtils.isEmpty(etPhone)
                    && !EditTextUtils.isEmpty(etCode)
                    && !EditTextUtils.isEmpty(etPwd)) {
                btnReset.setEnabled(true);
            } else {
                btnReset.setEnabled(false);
            }
        }
    };

    @EventBinding(viewIds = {R.id.txt_code2, R.id.btn_reset})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_code2:
                    // Restarts from 60 on each request; the label is made unclickable below, so no
                    // second request starts while a countdown runs.
                    countdown = 60;
                String phone = etPhone.getText().toString();
                // An empty or invalid number only shows a toast and starts no countdown.
                if (!TextUtils.isEmpty(phone) && StringUtil.isValidPhone(phone)) {
                    Log.e("获取验证码", "获取验证码--getPhoneVerifyCode");

                    tvCode.setClickable(false);
                    counting = true;
                    // The worker sleeps one second and re-checks the flag and its own identity
                    // before posting, so a stop during the sleep sends no extra tick; an exception
                    // in the sleep is only printed and the loop goes on.
                    countThread = new Thread(new Runnable() {
                        public void run() {
                            while (true) {
                                if (!counting || countThread != Thread.currentThread()) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                    if (!counting || countThread != Thread.currentThread()) {
                                        break;
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    countThread.start();

                    // Runs after the countdown has started and receives only the phone number.
                    presenter.showToast(phone);
                } else {
                    CustomToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_reset:
                // Only the password passes through PasswordEncryptor.encrypt; phone and code go to
                // the presenter as typed.
                presenter.showWarning(etPhone.getText().toString(),
                        etCode.getText().toString(),
                        PasswordEncryptor.encrypt(etPwd.getText().toString()));
                break;
        }
    }
}
