/*
 * Collects a nickname, phone, verification code, password and optional company code, and registers
 * an account through AccountPresenter. A text watcher keeps the submit button disabled until the
 * four required fields are filled. Asking for a code starts a background thread that posts a tick
 * to timerHandler every second. The handler counts countdownSeconds down on the code label until
 * it makes the label tappable again. Presenter callbacks fill in the code, end the countdown, or
 * close the screen after a successful registration.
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
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.EditTextUtils;
import com.hc.library.util.StringUtil;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.ToastUtils;

/**
 * 注册
 *
 */

public class RegisterActivity extends ToolbarActivity implements UserView {

    @ViewId(viewId = R.id.etd_nickname)
    private EditText nicknameEdit;

    @ViewId(viewId = R.id.etd_phone)
    private EditText phoneEdit;

    @ViewId(viewId = R.id.etd_reset_password)
    private EditText resetPasswordEdit;

    @ViewId(viewId = R.id.etd_company_code)
    private EditText companyCodeEdit;

    @ViewId(viewId = R.id.txt_code)
    private TextView codeText;

    @ViewId(viewId = R.id.btn_fulfill)
    private LoadingButton submitButton;

    @ViewId(viewId = R.id.etd_reset_code)
    private EditText resetCodeEdit;

    private AccountPresenter presenter;

    private Handler timerHandler;

    /**
     * Shared by the countdown thread and the handler; clearing it stops both the label updates and
     * the thread's loop.
     */
    private boolean codeCountingDown;

    /**
     * Identifies the current countdown thread. A thread that finds it has been replaced stops, so
     * a second tap does not leave two timers posting ticks. volatile makes the new value visible
     * to the older thread.
     */
    private volatile Thread countdownThread;

    /**
     * Seconds left on the label; reset to 60 on each request and decremented once per tick.
     */
    private int countdownSeconds = 60;

    private final SimpleTextWatcher formTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The company code is not checked, so it may stay empty.
            if (EditTextUtils.isEmpty(nicknameEdit)
                    || EditTextUtils.isEmpty(phoneEdit)
                    || EditTextUtils.isEmpty(resetPasswordEdit)
                    || EditTextUtils.isEmpty(resetCodeEdit)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(this);
        setContentView(R.layout.activity_register);

        presenter = new AccountPresenter(this, this);
    }

    @Override
    public void initViews() {
        super.initViews();

        nicknameEdit.addTextChangedListener(formTextWatcher);
        phoneEdit.addTextChangedListener(formTextWatcher);
        resetCodeEdit.addTextChangedListener(formTextWatcher);
        resetPasswordEdit.addTextChangedListener(formTextWatcher);

        // Bound to the Looper of the thread running initViews. The countdown thread posts messages
        // here rather than touching the label itself.
        timerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.e("获取验证码", " case 1");
                        // Shows the remaining seconds: the first tick, one second after the tap,
                        // shows "60 s".
                        if (codeCountingDown && countdownSeconds > 0) {
                            Log.e("获取验证码", "线程 = "+Thread.currentThread().getName());
                            codeText.setText("" + countdownSeconds + " s");
                            Log.e("获取验证码", " settext");
                        }
                        // At zero the countdown ends and the label becomes tappable again;
                        // starting from 60, this happens on the 61st tick.
                        if (countdownSeconds <= 0) {
                            codeCountingDown = false;
                            codeText.setClickable(true);
                            codeText.setText("获取验证码");
                            Log.e("获取验证码", " resettext");
                        }
                        // Decremented after display, so the label runs 60, 59 and so on down to 0.
                        countdownSeconds--;
                        break;
                }
            }
        };
    }

    @EventBinding(viewIds = {R.id.btn_fulfill, R.id.txt_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_code:
                // Reset before the phone check so every new countdown starts at 60.
                countdownSeconds = 60;

                String phone = phoneEdit.getText().toString();
                if(!TextUtils.isEmpty(phone) && StringUtil.isValidPhone(phone)){

                    Log.e("获取验证码", "获取验证码--getPhoneVerifyCode");

                    codeText.setClickable(false);
                    codeCountingDown = true;
                    countdownThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop checks both the flag and that this is still the current
                            // thread. The second check after sleeping stops a replaced thread
                            // before it posts one more tick.
                            while (codeCountingDown && countdownThread == Thread.currentThread()) {
                                try {
                                    Thread.sleep(1000);
                                    if (countdownThread != Thread.currentThread()) {
                                        break;
                                    }
                                    Log.e("获取验证码", "更新时间。。。");
                                    timerHandler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    countdownThread.start();

                    presenter.showToast(phone);
                }else{

                    ToastUtils.makeText(this, "请输入正确的手机号" , Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_fulfill:
                String nickname = nicknameEdit.getText().toString();
                String phone2 = phoneEdit.getText().toString();
                String code = resetCodeEdit.getText().toString();
                String password = resetPasswordEdit.getText().toString();
                String companyCode = companyCodeEdit.getText().toString();


                // Checks run in order and only the first failing one is shown; the nickname, code
                // and company code are sent as typed.
                if (!StringUtil.isValidPhone(phone2)){
                    ToastUtils.makeText(getApplicationContext(), R.string.create_user_phone, Toast.LENGTH_SHORT).show();
                }else if (!StringUtil.isValidUsername(password)) {
                    ToastUtils.makeText(getApplicationContext(), "密码必须为6-16为的字母或数字", Toast.LENGTH_SHORT).show();
                } else{
                    // The password is passed through PasswordEncryptor before it is handed to the
                    // presenter.
                    presenter.submitFeedback(nickname, phone2, PasswordEncryptor.encrypt(password), code, companyCode);

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void showUser(Object o) {
        if (o != null)
            ToastUtils.makeText(this, o.toString(), Toast.LENGTH_LONG).show();
        codeText.setText("获取验证码");
        codeText.setClickable(true);
        codeCountingDown = false;
        submitButton.stopLoading();

    }

    @Override
    public void showUserError(Object o) {
        // The object is cast to a Message. what 0 carries a string that is put into the code
        // field, and what 1 stops the spinner, reports success and closes the screen.
        Message msg = (Message) o;
        if (msg.what == 0){
            String text = (String) msg.obj;
            resetCodeEdit.setText(text);
        }
        if (msg.what == 1) {
            submitButton.stopLoading();
            ToastUtil.show(this, "注册成功");
            finish();
        }

    }

    @Override
    public UserViewBean getUserView() {
        return null;
    }

    @Override
    public void showLoading() {
        submitButton.startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the countdown thread leave its loop after its current sleep,
        // instead of posting ticks to a closed screen.
        codeCountingDown = false;
    }
}
