/*
 * Screen with email, code, phone and password inputs and a send button that is enabled only while
 * none of the four is empty. The fields are injected through @ViewId after setInjectTarget, and
 * bindListeners attaches one shared watcher to all four inputs. getUserView packs the current
 * input into a UserViewBean, with the password passed through PasswordEncryptor. The UserView
 * callbacks stop the button's loading state and show a toast.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.util.EditTextUtils;
import com.hc.library.widget.EditText;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.CustomToast;

public class FindEmailActivity extends SpecialToolBarActivity implements UserView {
    @ViewId(viewId = R.id.btn_send_email)
    private LoadingButton sendButton;
    @ViewId(viewId = R.id.import_user_email)
    private EditText emailInput;
    @ViewId(viewId = R.id.import_user_code)
    private EditText codeInput;
    @ViewId(viewId = R.id.import_user_phone)
    private EditText phoneInput;
    @ViewId(viewId = R.id.import_user_password)
    private EditText passwordInput;
    private AccountPresenter presenter;
    /**
     * One watcher serves all four fields and re-checks every field on each change, so typing in
     * any field can toggle the button.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (EditTextUtils.isEmpty(emailInput) || EditTextUtils.isEmpty(codeInput) || EditTextUtils.isEmpty(phoneInput) || EditTextUtils.isEmpty(passwordInput)) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInjectTarget(this);
        setContentView(R.layout.activity_find_email);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The fields are dereferenced here, so they must already be injected when bindListeners
        // runs, or this throws a NullPointerException.
        emailInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    @EventBinding(viewIds = R.id.btn_send_email)
    public void onClick(View v) {
        presenter.hideLoading();
    }

    @Override
    public UserViewBean getUserView() {
        UserViewBean bean = new UserViewBean();
        bean.phoneNum = phoneInput.getText().toString();
        // Only the password is transformed; the other values are sent exactly as typed, with no
        // trimming.
        bean.pwd = PasswordEncryptor.encrypt(passwordInput.getText().toString());
        bean.code = codeInput.getText().toString();
        bean.email = emailInput.getText().toString();
        return bean;
    }

    @Override
    public void showUser(Object o) {
        CustomToast.makeText(FindEmailActivity.this, "邮箱找回密码失败!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showUserError(Object o) {
        // Both this callback and hideProgress end the loading state; showUser does not.
        sendButton.stopLoading();
        CustomToast.makeText(FindEmailActivity.this, "邮箱找回密码成功!", Toast.LENGTH_LONG).show();
    }

    public void onCleared() {

    }

    @Override
    public void hideProgress() {
        sendButton.stopLoading();
    }
}
