/*
 * Collects a phone number, a verification code and a password, runs a per-second countdown on the
 * code label after a code request, and submits the form through the account presenter. A shared
 * text watcher enables the complete button only while all three fields hold text. A background
 * ticker thread posts one message a second to a handler created in initViews, and that handler
 * owns the countdown display. The counting flag and the ticker field let a presenter callback or a
 * newer request stop an older ticker. The presenter is answered through showUser or showUserError,
 * where the message's what value chooses between filling the code field and finishing with
 * RESULT_OK.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.EditTextUtils;
import com.hc.library.util.StringUtil;
import com.hc.library.widget.EditText;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.CustomToast;
import android.util.Log;
import android.widget.Toast;

public class ThirdFulfillActivity extends ToolbarActivity implements UserView {

    @ViewId(viewId = R.id.fullfill_edt_phone)
    private EditText phoneEdit;

    @ViewId(viewId = R.id.fullfill_phone_code)
    private TextView phoneCodeText;

    @ViewId(viewId = R.id.fullfill_edt_code)
    private EditText codeEdit;

    @ViewId(viewId = R.id.fullfill_edt_pwd)
    private EditText pwdEdit;

    @ViewId(viewId = R.id.fullfill_btn_bound_complete)
    private LoadingButton completeButton;

    /**
     * Seconds left on the code label; it is set back to 60 on each tap of the code label and
     * lowered once per tick, reaching -1 on the tick that ends the countdown.
     */
    private int countdown = 60;
    /**
     * True while a countdown runs; the ticker loop exits once it is false, and showUser and
     * showUserError clear it to cut a countdown short.
     */
    private boolean counting;
    /** The ticker that may post ticks; an older ticker stops once this no longer refers to it. */
    private volatile Thread ticker;
    private Handler handler;

    private AccountPresenter presenter;

    /**
     * Shared by all three fields, so an edit to any one of them re-checks the other two as well.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (EditTextUtils.isEmpty(phoneEdit) || EditTextUtils.isEmpty(codeEdit) || EditTextUtils.isEmpty(pwdEdit)) {
                completeButton.setEnabled(false);
            } else {
                completeButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTarget(this);
        setContentView(R.layout.activity_third_fulfill);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);

        // Built with the no-argument constructor, so messages run on the looper of the thread
        // calling initViews while the ticker thread only posts to it. It must exist before the
        // first code request, because the ticker dereferences it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // With countdown at 60 the first tick shows "60 s"; the tick at 1 shows "1
                        // s" and leaves 0, so the 61st tick restores the label, allows taps again
                        // and clears counting, which ends the ticker loop.
                        if (counting && countdown > 0) {
                            phoneCodeText.setText(countdown + " s");
                        }
                        if (countdown <= 0) {
                            counting = false;
                            phoneCodeText.setClickable(true);
                            phoneCodeText.setText("获取验证码");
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

    @EventBinding(viewIds = {R.id.fullfill_phone_code, R.id.fullfill_btn_bound_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullfill_phone_code: {
                // Set before the phone check, so even a rejected number leaves the next countdown
                // starting from 60.
                countdown = 60;
                final String phone = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phone) && StringUtil.isValidPhone(phone)) {
                    Log.d("获取验证码", "获取验证码--getPhoneVerifyCode");
                    // Blocks a second countdown while one runs; taps are allowed again when the
                    // countdown ends or a presenter callback resets the label.
                    phoneCodeText.setClickable(false);
                    presenter.showToast(phone);
                    counting = true;
                    //创建一个线程实时显示计时
                    ticker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both checks matter: counting ends the loop when a countdown
                            // finishes. The identity check stops an old ticker that is still
                            // sleeping when a callback resets the label and the user requests a
                            // new code, which sets counting back to true.
                            while (counting && ticker == Thread.currentThread()) {
                                try {
                                    Thread.sleep(1 * 1000);
                                    // Checked again after the sleep, so a ticker replaced during
                                    // that second posts no extra tick into the new countdown.
                                    if (ticker != Thread.currentThread()) {
                                        break;
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } catch (Exception ex) {
                                    // An interrupted sleep is only logged; the loop re-checks its
                                    // conditions and keeps going.
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    ticker.start();
                } else {
                    CustomToast.makeText(ThirdFulfillActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
            }
            break;

            // The watcher only checks that the fields hold text, so the phone format is validated
            // here before anything is sent.
            case R.id.fullfill_btn_bound_complete: {
                //完成认证
                if (StringUtil.isValidPhone(phoneEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                        // Loading stops in showUser, or in showUserError when what is 1.
                        completeButton.startLoading();
                        presenter.onSuccess();
                    } else {
                        ToastUtil.show(this, "密码/验证码不能为空");
                    }
                } else {
                    ToastUtil.show(this, getResources().getString(R.string.create_user_phone));
                }
            }
        }
    }

    @Override
    public UserViewBean getUserView() {
        UserViewBean temp = new UserViewBean();
        temp.phoneNum = phoneEdit.getText().toString();
        // Only the encrypted password goes into the bean; phone and code are passed as typed.
        temp.pwd = PasswordEncryptor.encrypt(pwdEdit.getText().toString());
        temp.code = codeEdit.getText().toString();
        return temp;
    }

    @Override
    public void showUser(Object msg) {
        if (msg != null) {
            CustomToast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(getApplicationContext(), "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Any result ends a running countdown and clears the typed code, so the user must request
        // a fresh code before trying again.
        phoneCodeText.setText("获取验证码");
        phoneCodeText.setClickable(true);
        counting = false;
        codeEdit.setText("");

        completeButton.stopLoading();
    }

    @Override
    public void showUserError(Object data) {
        Message msg = (Message) data;
        // A what of 0 carries a code string in obj, which is written into the code field and ends
        // the countdown; a what of 1 is the success case. Any other value does nothing, and data
        // must be a Message or the cast throws.
        if (msg.what == 0) {
            String value = (String) msg.obj;
            codeEdit.setText(value);
            phoneCodeText.setText("获取验证码");
            phoneCodeText.setClickable(true);
            counting = false;
        }
        if (msg.what == 1) {
            completeButton.stopLoading();

            CustomToast.makeText(this, "补全信息成功!", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            // Leaves the screen after setting RESULT_OK so the calling screen can see that the
            // details were completed.
            onBackPressed();
        }
    }

}
