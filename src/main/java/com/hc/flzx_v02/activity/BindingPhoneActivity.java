/*
 * Collects a phone number, an SMS code and a password to bind a phone, and implements UserView for
 * an AccountPresenter. The code button checks the number, locks itself and starts a worker thread
 * that posts message 1 every second to timerHandler, which counts the label down on the main
 * thread. The button then hands the number to presenter.showToast. The complete button checks the
 * fields and calls presenter.onSuccess. Results come back through the UserView methods: showUser
 * resets the countdown after a failure, showUserError fills in the code or finishes with
 * RESULT_OK, and getUserView supplies the form with the password encrypted.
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
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.EditTextUtils;
import com.hc.library.util.StringUtil;
import com.hc.library.widget.EditText;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.AppToast;
import android.util.Log;
import android.widget.Toast;

/**
 * 绑定手机
 */
public class BindingPhoneActivity extends SpecialToolBarActivity implements UserView {
    @ViewId(viewId = R.id.bound_edt_phone)
    private EditText phoneEdit;
    @ViewId(viewId = R.id.bound_edt_pwd)
    private EditText pwdEdit;
    @ViewId(viewId = R.id.btn_bound_complete)
    private LoadingButton completeButton;
    @ViewId(viewId = R.id.bound_edt_code)
    private EditText codeEdit;
    @ViewId(viewId = R.id.bound_phone_code)
    private TextView codeButton;

    private AccountPresenter presenter;
    /**
     * 倒计时控制
     */
    private volatile boolean codeRunning;
    /**
     * 当前倒计时线程
     */
    private volatile Thread codeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);
        setContentView(R.layout.activity_binding_phone);
        presenter = new AccountPresenter(this, this);

    }

    @Override
    protected void onDestroy() {
        // The stop flag, the interrupt and the queue purge run before super.onDestroy, so the
        // worker ends and no queued tick touches the code button afterwards.
        codeRunning = false;
        if (codeThread != null) {
            codeThread.interrupt();
        }
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        phoneEdit.addTextChangedListener(inputWatcher);
        pwdEdit.addTextChangedListener(inputWatcher);

    }

    /**
     * 倒计时60s
     */
    private int countdown = 60;
    /**
     * 输入控件监听
     */
    private final SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (EditTextUtils.isEmpty(phoneEdit) ||
                    EditTextUtils.isEmpty(codeEdit) ||
                    EditTextUtils.isEmpty(pwdEdit)) {
                completeButton.setEnabled(true);
            } else {
                completeButton.setEnabled(true);
            }
        }

    };


    @EventBinding(viewIds = {R.id.btn_bound_complete, R.id.bound_phone_code})
    public void onClick(View v) {
        String phoneNum;

        switch (v.getId()) {
            case R.id.bound_phone_code:
                //倒计时
                countdown = 60;
                phoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || !StringUtil.isValidPhone(phoneNum)) {
                    AppToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("获取验证码", "获取验证码--getPhoneVerifyCode");
                    // The button stays unclickable until the countdown ends or showUser resets it,
                    // so only one countdown normally runs.
                    codeButton.setClickable(false);
                    codeRunning = true;
                    //开启线程倒计时
                    codeThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread only posts one tick per second. All UI changes happen in
                            // timerHandler on the main thread, and the loop ends once codeRunning
                            // is false or a newer countdown thread has replaced this one.
                            while (codeRunning && codeThread == Thread.currentThread()) {
                                // An interrupt from onDestroy or showUser wakes the sleep. The
                                // exception is caught, and the loop condition, now false, ends the
                                // thread.
                                try {
                                    Thread.sleep(1000);
                                    //向主线程发送信息
                                    timerHandler.sendEmptyMessage(1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    });
                    codeThread.start();

                    presenter.showToast(phoneNum);
                }
                break;
            case R.id.btn_bound_complete:
                // The code and password must both be non-empty before the loading state is shown
                // and the presenter is called.
                if (!StringUtil.isValidPhone(phoneEdit.getText().toString())) {
                    //手机号格式有误
                    ToastUtil.show(this, getResources().getString(R.string.create_user_phone));
                } else if (!TextUtils.isEmpty(codeEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString())){
                    completeButton.showLoading();
                    presenter.onSuccess();
                } else {
                    ToastUtil.show(this, "密码/验证码不能为空");
                }
                break;

        }


    }


    @Override
    public void showLoading() {
        completeButton.showLoading();
    }

    @Override
    public void hideLoading() {
        completeButton.hideLoading();
    }

    @Override
    public UserViewBean getUserView() {
        UserViewBean userViewBean = new UserViewBean();
        userViewBean.phoneNum = phoneEdit.getText().toString();
        // Only the password passes through PasswordEncryptor; the phone number and code go in as
        // typed.
        userViewBean.pwd = PasswordEncryptor.encrypt(pwdEdit.getText().toString());
        userViewBean.code = codeEdit.getText().toString();

        return userViewBean;
    }

    /**
     * Failure path: shows the given message or a default network hint, restores the code button,
     * stops the countdown thread and ends the loading state.
     */
    @Override
    public void showUser(Object object) {
        //操作失败处理
        AppToast.makeText(this, object != null ? object.toString() : "操作失败,请检查网络", Toast.LENGTH_LONG).show();
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
        codeRunning = false;
        if (codeThread != null) {
            codeThread.interrupt();
        }
        completeButton.hideLoading();
    }

    @Override
    public void showUserError(Object error) {
        // The error argument is expected to be a Message. A what of 0 carries the code text in
        // obj, and a what of 1 means binding succeeded and the screen closes with RESULT_OK.
        Message msg = (Message) error;
        //验证码
        if (msg.what == 0) {
            String quest = (String) msg.obj;
            codeEdit.setText(quest);
        }
        if (msg.what == 1) {
            completeButton.hideLoading();
            AppToast.makeText(this, "绑定手机成功!", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * Created without a Looper argument while the activity is built, so it runs on the main thread
     * and is the only place where the countdown touches views.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //倒计时
                    if (codeRunning && countdown > 0) {
                        codeButton.setText(countdown + " s");
                    }
                    // Ticks show 60 s down to 1 s. On the 61st tick countdown is 0, so the label
                    // resets and the button unlocks, about 61 seconds after the tap. countdown
                    // then goes negative until the next tap resets it to 60.
                    if (countdown <= 0) {
                        codeRunning = false;
                        codeButton.setClickable(true);
                        codeButton.setText("获取验证码");
                    }
                    countdown--;
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
