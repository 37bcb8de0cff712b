/*
 * Lets a user sign in with an account and password or through WeChat, QQ or Weibo authorization,
 * and hands the request to an AccountPresenter that calls back through the UserView methods. A
 * platform login fills the avatarUrl, nickName, thirdId and thirdType fields in authListener
 * before presenter.onRetry() is called, and getUserView later reads those fields together with the
 * two text boxes. The presenter's result reaches showUserError, which fixes up the user's phone
 * and picture, stores the user globally and in the session store, starts the chat login, saves how
 * the user logged in and closes the screen. onCreate reads that saved login data back to prefill
 * the account box.
 */
package com.hc.flzx_v02.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ResponseResult;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.view2.UserInfoView;
import com.hc.flzx_v02.presenter2.AccountPresenter;
import com.hc.flzx_v02.view3.UserView;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.protocol.ToastUtil;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.widget.EditText;
import com.hc.library.widget.LoadingButton;
import com.hc.library.widget.dialog.LoadingDialog;
import com.hc.library.widget.toast.ToastHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SpecialToolBarActivity implements UserView {
    @ViewId(viewId = R.id.etd_user)
    private EditText accountEdit;
    @ViewId(viewId = R.id.etd_password)
    private EditText passwordEdit;
    @ViewId(viewId = R.id.submit_login)
    private LoadingButton loginButton;
    @ViewId(viewId = R.id.tv_forget_pwd)
    private TextView forgetPwdText;
    @ViewId(viewId = R.id.tv_create_user)
    private TextView createUserText;

    @ViewId(viewId = R.id.ib_login_qq)
    private ImageView qqLoginIcon;
    @ViewId(viewId = R.id.ib_login_weibo)
    private ImageView weiboLoginIcon;

    /**
     * Share SDK handle for the platform authorizations; onActivityResult must forward results to
     * it or authListener never fires.
     */
    private UMShareAPI shareApi;

    private UserInfoView presenter;
    private LoadingDialog loadingDialog;

    /**
     * Platform avatar from the last authorization; it is cleared once it has been uploaded on a
     * first login, so it is not sent again.
     */
    private String avatarUrl;
    private String nickName;
    /**
     * The platform's user id, taken from a different key per platform in authListener.
     */
    private String thirdId;
    /**
     * "wechat", "qq" or "weibo", or null when the last authorization came from another platform;
     * getUserView passes it to the presenter.
     */
    private String thirdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViews(this);
        setContentView(R.layout.activity_login);
        presenter = new AccountPresenter(this, this);
        shareApi = UMShareAPI.get(this);

        // Prefills the account only when the stored login type is 0, a password login; missing or
        // unreadable stored data lands in the catch and leaves the box empty.
        try {
            if (UserSessionStore.getLoginData(this).getInt("login_type") == 0) {
                accountEdit.setText(UserSessionStore.getLoginData(this).getString("login_account"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @EventBinding(viewIds = {R.id.submit_login, R.id.tv_forget_pwd, R.id.tv_create_user, R.id.ib_login_weixin, R.id.ib_login_qq, R.id.ib_login_weibo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
                break;
            // An empty account or password shows a toast and puts the button back to its login
            // label instead of going on with the login.
            case R.id.submit_login:
                //判断用户和密码是否为空
                if (!TextUtils.isEmpty(accountEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    presenter.showLoading();
                } else {
                    ToastUtil.show(LoginActivity.this, "账号/密码不能为空");
                    loginButton.reset(getResources().getString(R.string.btn_login));
                }

                break;
            case R.id.tv_create_user:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            // Each platform icon asks the share SDK for that platform's profile; the answer comes
            // back in authListener.
            case R.id.ib_login_weixin:
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.ib_login_qq:
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ib_login_weibo:
                shareApi.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                break;
        }
    }

    /**
     * Maps the authorized platform's profile onto the third-party fields, then asks the presenter
     * to log in with them.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //获取相关授权信息
            Log.e("third", data.keySet().toString());
            Log.e("third", platform.toString());
            avatarUrl = data.get("profile_image_url");
            nickName = data.get("screen_name");
            // Reset first, so a platform outside the switch leaves it empty and the check below
            // sends no request; thirdId keeps its earlier value in that case.
            thirdType = null;

            switch (platform.toString()) {
                case "WEIXIN":
                    thirdType = "wechat";
                    // WeChat gives its id as unionid, QQ as openid and Weibo as id.
                    thirdId = data.get("unionid");
                    break;
                case "QQ":
                    thirdType = "qq";
                    thirdId = data.get("openid");
                    break;
                case "SINA":
                    thirdType = "weibo";
                    thirdId = data.get("id");
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(thirdType)) {
                presenter.onRetry();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e("idid", "Authorize fail");
            ToastUtil.show(LoginActivity.this, "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("idid", "Authorize cancel");
            ToastUtil.show(LoginActivity.this, "授权失败");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the platform's authorization screen back to the share SDK so it can
        // complete getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public UserViewBean getUserView() {
        UserViewBean userView = new UserViewBean();
        userView.thirdId = thirdId;
        userView.thirdType = thirdType;
        userView.nickName = nickName;
        userView.phoneNum = accountEdit.getText().toString();
        // Only the encrypted password leaves this method, and that value is what case 0 below
        // saves.
        userView.pwd = PasswordEncryptor.encrypt(passwordEdit.getText().toString());
        return userView;
    }

    @Override
    public void showLoading() {
        loginButton.startLoading();
    }

    @Override
    public void hideLoading() {
        loginButton.stopLoading();
    }

    @Override
    public void showUser(Object user) {
        // A null result is shown as a network failure.
        if (user != null) {
            ToastHelper.makeText(getApplicationContext(), user.toString(), Toast.LENGTH_SHORT).show();
        } else {
            ToastHelper.makeText(getApplicationContext(), "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
        loginButton.stopLoading();
    }

    /**
     * The server's picture path as a full address: a relative path gets the server in front, a
     * null or empty one becomes "".
     */
    public static String fullPicUrl(String pic) {
        // The test is a substring match, so any path containing "http" anywhere is returned
        // unchanged.
        return TextUtils.isEmpty(pic) ? "" : !pic.contains("http") ? "http://203.0.113.1:18888" + pic : pic;
    }

    @Override
    public void showUserError(Object data) {
        hideLoading();
        ResponseResult responData = (ResponseResult) data;
        // The cast assumes the payload is a OneResult holding a User; anything else throws here.
        User user = ((OneResult<User>) responData.getData()).getTagObject();
        int responseType = responData.getRequestId();

        Log.e("333", "--------------------------------------------");

        //设置info
        if (responseType == 1) {
            // A platform account may have no phone number, so a placeholder asking the user to
            // complete their information is stored instead.
            if (TextUtils.isEmpty(user.getPhoneNum())) {
                user.setPhoneNum("请补全信息");
            } else {
                user.setPhoneNum(user.getPhoneNum());
            }
            Log.e("333", "miaoshu = " + ((OneResult<User>) responData.getData()).getDescription());

            // On a platform's first login the server's description carries the first-login
            // message; the platform avatar is then sent to the server with the new user id and
            // used locally right away.
            if ("初次登陆成功".equals(((OneResult<User>) responData.getData()).getDescription())) {
                Log.e("333", "初次登录成功 = ");
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Log.e("333", "向服务器传头像 = ");
                    presenter.showNickname(user.getUserId(), avatarUrl);
                    user.setUrlPic(avatarUrl);
                    avatarUrl = null;
                }
            } else {
                Log.e("333", "第三方登录 --" + user.getUrlPic());
                // A relative avatar path (no "http") gets the server prefix, e.g. "/img/a.png"
                // becomes prefix + "/img/a.png". As in the password branch, a null or empty
                // picture becomes "".
                user.setUrlPic(fullPicUrl(user.getUrlPic()));
            }
        } else {
            Log.e("333", "非第三方登录 --" + user.getUrlPic());

            String pic = user.getUrlPic();
            user.setUrlPic(fullPicUrl(pic));
        }

        // The user is stored globally before the refresh event and the chat login, which come
        // after it.
        AppContextHolder.peekInstance().setUser(user);
        AppContextHolder.peekInstance().setLocationReady(true);
        EventBus.getDefault().post(new Object[]{"remoteUpdatePagerData", true});
        // Marks the session as logged in and keeps the user as JSON.
        UserSessionStore.saveUserState(this, true, new Gson().toJson(user));

        AppContextHolder.peekInstance().loginChat();


        JSONObject loginData = new JSONObject();
        // Reads the text boxes again, so the password is encrypted afresh for saving.
        UserViewBean userView = getUserView();

        // Any request id other than 0 or 1 saves no login data and keeps the screen open, though
        // the user has already been stored above.
        switch (responseType) {
            case 0:
                ToastHelper.makeText(getApplicationContext(), R.string.login_succeed, Toast.LENGTH_SHORT).show();
                try {
                    // Type 0 saves the account and encrypted password; onCreate uses the account
                    // to prefill the box next time.
                    loginData.put("login_type", 0);
                    loginData.put("login_account", userView.phoneNum);
                    loginData.put("login_password", userView.pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserSessionStore.saveLoginData(this, loginData);
                finish();

                break;
            case 1:
                try {
                    // Type 1 saves the platform identity and the final picture address instead of
                    // a password.
                    loginData.put("login_type", 1);
                    loginData.put("third_login_type", userView.thirdType);
                    loginData.put("third_login_id", userView.thirdId);
                    loginData.put("third_login_nick_name", userView.nickName);
                    loginData.put("third_login_icon_url", user.getUrlPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserSessionStore.saveLoginData(this, loginData);
                ToastHelper.makeText(getApplicationContext(), R.string.login_succeed, Toast.LENGTH_SHORT).show();
                finish();

                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
