/*
 * Changes the logged-in user's password: submit is enabled only while both fields hold text, and a
 * tap sends the encrypted old and new passwords with the current user id to the account presenter.
 * The presenter drives the button spinner through showLoading and hideLoading and reports through
 * showUser or showUserError. showUserError is the success path here. It clears the saved session
 * and the in-memory user, logs out of chat if connected, and returns to the main screen, so the
 * user must sign in again.
 */
package com.hc.flzx_v02.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.im.b.ChatManager;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.EditText;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.toast.CustomToast;

public class UpdatePwdActivity extends ToolbarActivity implements UserView {

    @ViewId(viewId = R.id.edt_user_used_password)
    private EditText oldPwdEdit;

    @ViewId(viewId = R.id.edt_user_new_pwd)
    private EditText newPwdEdit;

    @ViewId(viewId = R.id.btn_update_user)
    private LoadingButton submitButton;

    /**
     * Checks raw lengths, so fields holding only spaces still count as filled.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (oldPwdEdit.length() > 0 && newPwdEdit.length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private AccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTarget(this);
        setContentView(R.layout.activity_update_pwd);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        oldPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
    }

    @EventBinding(viewIds = R.id.btn_update_user)
    public void onClick(View v) {
        String oldPwd = PasswordEncryptor.encrypt(oldPwdEdit.getText().toString());
        String newPwd = PasswordEncryptor.encrypt(newPwdEdit.getText().toString());
        // Requires a logged-in user; a null user here would make getUserId throw.
        User user = AppContextHolder.peekInstance().getUser();
        presenter.showLoginResult(user.getUserId(), oldPwd, newPwd);
    }

    @Override
    public UserViewBean getUserView() {
        // Returns null; this screen hands its values to the presenter as arguments in onClick
        // instead.
        return null;
    }

    @Override
    public void showLoading() {
        submitButton.startLoading();
    }

    @Override
    public void hideLoading() {
        submitButton.stopLoading();
    }

    @Override
    public void showUser(Object msg) {
        if (msg != null) {
            CustomToast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // A null message is shown as a generic network-failure toast.
            CustomToast.makeText(getApplicationContext(), "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showUserError(Object data) {
        CustomToast.makeText(this, "修改密码成功!", Toast.LENGTH_LONG).show();

        // Clears the stored login state and then the in-memory user, so the old session survives
        // neither a restart nor the current run.
        UserSessionStore.saveUserState(this, false, null);
        AppContextHolder.peekInstance().setUser(null);
        // Chat logout only runs while the IM session is live, and its flag is cleared afterwards.
        if (AppContextHolder.peekInstance().isImLoggedIn()) {
            ChatManager.getInstance().logout();
            AppContextHolder.peekInstance().setChatLoggedIn(false);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so this
        // screen does not stay on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
