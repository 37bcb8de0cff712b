/*
 * Edits the current user's nickname: the field opens with the stored username and the cursor at
 * its end, and the save item in the options menu asks the account presenter to submit. getUserView
 * packs the typed name into a bean for the presenter. Replies come through showUser, which shows
 * the message or a network-failure fallback, or through showUserError, which here means success
 * and closes the screen with RESULT_OK.
 */
package com.hc.flzx_v02.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.SimpleTextWatcher;
import com.hc.library.base.ToolbarActivity;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.toast.CustomToast;

public class UserUpNameActivity extends ToolbarActivity implements UserView {

    @ViewId(viewId = R.id.user_update_nickname)
    private EditText nicknameEdit;

    private AccountPresenter presenter;
    private MenuItem saveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTarget(this);
        setContentView(R.layout.activity_up_nickname);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Needs a logged-in user in the app context; a null user here would throw.
        nicknameEdit.setText(AppContextHolder.peekInstance().getUser().getUsername());
        // Puts the cursor after the prefilled name, so typing adds to its end.
        nicknameEdit.setSelection(nicknameEdit.length());
        //昵称输入框
        nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Keeps the first item of the inflated save menu.
        saveItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_nickname_save:
                presenter.onFailure();
                break;
        }
        // Every selection, the save item included, is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public UserViewBean getUserView() {
        UserViewBean temp = new UserViewBean();
        temp.nickName = nicknameEdit.getText().toString();
        return temp;
    }

    @Override
    public void showUser(Object msg) {
        if (msg != null) {
            CustomToast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(getApplicationContext(), "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showUserError(Object data) {
        CustomToast.makeText(getApplicationContext(), "修改昵称成功!", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        onBackPressed();
    }

}
