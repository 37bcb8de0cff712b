/*
 * Presenter that carries out account operations for a UserView. Each view callback reads its input
 * from the arguments or from the view's UserViewBean and calls one UserApi method with an
 * observer. Replies go back to the view through showUserError and failures through showUser, and
 * most calls are wrapped in showProgress and hideProgress. The model is a UserRepository built
 * from the view's registry unless one is passed in. The JPush registration id read in the
 * constructor is sent with the phone registration and the third-party requests. Several success
 * paths also update the user held by AppContextHolder and save its Gson JSON through
 * UserSessionStore.
 */
package com.hc.flzx_v02.presenter2;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.ResponseResult;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.UserViewBean;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.model.impl.UserRepository;
import com.hc.flzx_v02.protocol.PasswordEncryptor;
import com.hc.flzx_v02.protocol.ServiceUtils;
import com.hc.flzx_v02.protocol.SimpleObserver;
import com.hc.flzx_v02.protocol.UserSessionStore;
import com.hc.flzx_v02.rx.BaseSubscriber;
import com.hc.flzx_v02.service2.UserApi;
import com.hc.flzx_v02.view2.UserInfoView;
import com.hc.flzx_v02.view3.UserView;
import com.hc.library.mvp.ModelViewBase;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对账户model的操作
 */

public class AccountPresenter extends ModelViewBase<UserApi, UserView> implements UserInfoView{
    /**
     * Read once in the constructor and sent with register and changePassword; nothing refreshes it
     * afterwards.
     */
    private String regId;
    public AccountPresenter(Context context, UserView view) {
        this(context, null, view);
    }

    public AccountPresenter(Context context, UserApi model, UserView view) {
        super(context, model, view);

        // The id is looked up with the application context and logged, then kept for the requests
        // below.
        regId = cn.jpush.android.api.JPushInterface.getRegistrationID(context.getApplicationContext()); //获取用户极光注册id
        Log.e("极光", "regId = " + regId);
    }

    @Override
    protected UserApi createModel() {
        // Delegates to a separate protected hook so a subclass can supply another UserApi without
        // overriding createModel itself.
        return createUserModel();
    }

    protected UserApi createUserModel() {
        // The repository needs the view's registry, so getView() must already be set when this
        // runs.
        return new UserRepository(getContext(), getView().getRegistry());
    }

    /**
     * Registers with the phone number and password from the view plus regId. Only the error path
     * in this method hides progress.
     */
    @Override
    public void showLoading() {
        getView().showProgress();

        final UserViewBean userViewBean = getView().getUserView();

        getModel().register(userViewBean.phoneNum, userViewBean.pwd, regId,
                new BaseSubscriber<OneResult<User>>() {
                    // Tag 0 marks this ResponseResult as the registration reply, so the view can
                    // tell it from the tag-1 reply sent by onRetry.
                    final int tag = 0;

                    @Override
                    public void handleData(OneResult<User> data) {
                        // A reply with no user object is dropped: the view gets nothing and the
                        // login is not recorded.
                        if (data.getTagObject() != null) {
                            getView().showUserError(new ResponseResult(tag, data));
                            ServiceUtils.onUserLogin(getContext(), data.getTagObject());
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                        getView().hideProgress();
                    }
                }
        );
    }

    /**
     * Third-party login: sends platform type, platform id, a nickname and regId, and hides
     * progress on both success and error.
     */
    @Override
    public void onRetry() {
        getView().showProgress();

        final UserViewBean userViewBean = getView().getUserView();

        // 昵称为空时使用第三方平台类型
        String nickname = userViewBean.nickName;
        // An empty nickname falls back to the platform name. For example, thirdType "wechat" gives
        // "wechat", and any unlisted type gives "未知". thirdType must be non-null here because
        // equals is called on it.
        if (TextUtils.isEmpty(nickname)) {
            if (userViewBean.thirdType.equals("qq")) {
                nickname = "qq";
            } else if (userViewBean.thirdType.equals("wechat")) {
                nickname = "wechat";
            } else if (userViewBean.thirdType.equals("weibo")) {
                nickname = "weibo";
            } else {
                nickname = "未知";
            }
        }

        getModel().changePassword(userViewBean.thirdType, userViewBean.thirdId, nickname, regId,
                new BaseSubscriber<OneResult<User>>() {
                    // Tag 1 distinguishes this third-party reply from the tag-0 registration
                    // reply.
                    final int tag = 1;

                    @Override
                    public void handleData(OneResult<User> data) {
                        if (data.getTagObject() != null) {
                            getView().showUserError(new ResponseResult(tag, data));
                            ServiceUtils.onUserLogin(getContext(), data.getTagObject());
                        }
                        getView().hideProgress();
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                        getView().hideProgress();
                    }
                });
    }

    /**
     * Binds a phone number using the view's code and a password passed through PasswordEncryptor.
     * This method neither shows nor hides progress.
     */
    @Override
    public void dismissDialog() {
        final UserViewBean viewBean = getView().getUserView();
        getModel().bindPhone(viewBean.phoneNum, viewBean.code, PasswordEncryptor.encrypt(viewBean.pwd),
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        User user = data.getTagObject();
                        if (user != null) {
                            // peekInstance() is used without a null check, so AppContextHolder
                            // must already exist when the reply arrives.
                            AppContextHolder instance = AppContextHolder.peekInstance();
                            instance.setUser(user);
                            String userJson = new com.google.gson.Gson().toJson(user);

                            // The JSON saved here is built from the same object just set on
                            // AppContextHolder, which keeps memory and storage in step.
                            UserSessionStore.saveUser(getContext(), true, userJson);
                            instance.setLocationReady(true);
                            Message resultMessage = new Message();
                            // what = 1 is the success signal this presenter also sends from
                            // onSuccess, submitFeedback and showWarning.
                            resultMessage.what = 1;
                            getView().showUserError(resultMessage);
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                    }
                }
        );
    }

    /**
     * Binds using the current user's id and the view's phone number, code and password. Any reply,
     * even one without a user, counts as success.
     */
    @Override
    public void onSuccess() {
        final UserViewBean viewBean = getView().getUserView();
        // The held user must be non-null before this call; the id comes from memory, not from the
        // view.
        getModel().bindEmail(AppContextHolder.peekInstance().getUser().getUserId(),
                viewBean.phoneNum, viewBean.code, viewBean.pwd, new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        // The reply's content is not read. The view's phone number is written into
                        // the held user object in place, and that object is then saved.
                        User user = AppContextHolder.peekInstance().getUser();
                        user.setPhoneNum(viewBean.phoneNum);
                        String userJson = new com.google.gson.Gson().toJson(user);

                        UserSessionStore.saveUser(getContext(), true, userJson);

                        // 添加用户Json格式
                        JSONObject object = new JSONObject();
                        try {
                            // The login record holds login_type 0, the phone number as the account
                            // and the password exactly as typed in the view.
                            object.put("login_type", 0);
                            object.put("login_account", viewBean.phoneNum);
                            object.put("login_password", viewBean.pwd);
                        } catch (JSONException e) {
                            // A JSONException leaves a partly filled object, which is still saved
                            // below.
                            e.printStackTrace();
                        }
                        UserSessionStore.saveLoginInfo(getContext(), object);
                        Message resultMessage = new Message();
                        resultMessage.what = 1;
                        getView().showUserError(resultMessage);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                    }
                }
        );
    }

    /**
     * Forwards the profile fields to updateProfile and passes each reply's tag object to the view.
     * Errors pass the Throwable itself rather than its message, and no progress indicator is used.
     */
    @Override
    public void saveUserInfo(String userId, String nickname, String position,
                             String city, int sex, Date birthday, String persignature,
                             String others, String remark) {
        //保存个人信息接口
        getModel().updateProfile(userId, nickname, position, city,
                sex, birthday, persignature, others, remark,
                new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Each item is cast to OneResult, so any other type of item would throw
                        // ClassCastException here.
                        onResult((OneResult) o);
                    }

                    public void onResult(OneResult<User> data) {
                        getView().showUserError(data.getTagObject());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().showUser(throwable);
                    }
                }
        );
    }

    /**
     * Calls modifyPhone and passes the returned user to the view only when one is present.
     */
    @Override
    public void showLoginResult(String phoneNum, String code, String userId) {
        getView().showProgress();
        getModel().modifyPhone(phoneNum, code, userId,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {

                        if (data.getTagObject() != null) {
                            getView().showUserError(data.getTagObject());
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                        // An Rx stream that ends in error does not also signal completion, so
                        // onComplete is called directly; otherwise progress would stay visible
                        // after a failure.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideProgress();
                    }
                }
        );
    }

    /**
     * Sends the view's nickName to getUser. On a reply it renames the held user, stores and saves
     * it, and passes the reply's tag object to the view, which may be null.
     */
    @Override
    public void onFailure() {
        getView().showProgress();
        getModel().getUser(getView().getUserView().nickName,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        User user = AppContextHolder.peekInstance().getUser();
                        // The nickname is read from the view again when the reply arrives, so it
                        // reflects the view at that moment rather than at request time.
                        user.setUsername(getView().getUserView().nickName);
                        AppContextHolder.peekInstance().setUser(user);
                        String userJson = new com.google.gson.Gson().toJson(user);
                        UserSessionStore.saveUser(getContext(), true, userJson);
                        getView().showUserError(data.getTagObject());
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Unlike showLoginResult, handleError here does not call this method.
                        getView().hideProgress();
                    }
                }
        );
    }

    /**
     * Uploads the avatar file for userId, hides progress in both handlers and shows the returned
     * user only when present.
     */
    @Override
    public void showAvatar(String userId, File avatar) {
        getView().showProgress();
        getModel().uploadHeadImage(userId, avatar,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {

                        if (data.getTagObject() != null) {
                            getView().showUserError(data.getTagObject());
                        }
                        getView().hideProgress();
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getView().showUser(throwable.getMessage());
                        getView().hideProgress();
                    }

                });
    }

    @Override
    public void showToast(String phoneNum) {
        // A raw Observer is used here: success and completion are only logged, and only errors
        // reach the view.
        getModel().getVerifyCode(phoneNum, new Observer() {
            @Override
            public void onNext(Object o) {
                onResult((OneResult) o);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d("获取验证码", "获取验证码--onSubscribe");
            }

            public void onResult(OneResult<String> oneResultModel) {
                Log.d("获取验证码", "获取验证码--onnext");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("获取验证码", "获取验证码--onError");
                getView().showUser(e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d("获取验证码", "获取验证码--onComplete");
            }
        });
    }

    /**
     * Passes the five fields to resetPassword. Any reply, whatever its content, sends what = 1 to
     * the view.
     */
    @Override
    public void submitFeedback(String realName, String user_nickName, String password,
                               String password2, String ecode) {
        getView().showProgress();
        getModel().resetPassword(realName, user_nickName, password, password2, ecode,
                new BaseSubscriber<OneResult<User>>() {
                    @Override
                    public void handleData(OneResult<User> data) {
                        Message resultMessage = new Message();
                        resultMessage.what = 1;
                        getView().showUserError(resultMessage);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        Log.d("注册账号", "注册账号--onError");
                        System.out.println(throwable.toString());
                        getView().showUser(throwable.getMessage());
                        // Hides progress on failure, since an errored stream never reaches
                        // onComplete by itself.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideProgress();
                    }
                }
        );
    }

    /**
     * Calls checkCode with three values; every item sends what = 1, and errors pass the Throwable
     * to the view.
     */
    @Override
    public void showWarning(String realName, String user_nickName, String password) {
        getView().showProgress();
        System.out.println("重置密码，phoneNum = " + realName);
        getModel().checkCode(realName, user_nickName, password,
                new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((OneResult) o);
                    }

                    public void onResult(OneResult<User> data) {
                        Message resultMessage = new Message();
                        resultMessage.what = 1;
                        getView().showUserError(resultMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().showUser(throwable);
                        // Ensures progress is hidden after an error as well.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideProgress();
                    }
                }
        );
    }

    //修改邮箱
    @Override
    public void hideLoading() {
        // Sends the view's email, code, phone number and password to modifyEmail. Results reach
        // the view as the returned user object rather than a Message.
        getView().showProgress();
        final UserViewBean viewBean = getView().getUserView();
        getModel().modifyEmail(viewBean.email, viewBean.code, viewBean.phoneNum, viewBean.pwd,
                new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((OneResult) o);
                    }

                    public void onResult(OneResult<User> data) {
                        getView().showUserError(data.getTagObject());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().showUser(throwable);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideProgress();
                    }
                }
        );
    }

    @Override
    public void showNickname(String user_nickName, String password) {
        // The outcome is only logged: the view is not informed, and the Disposable handed to
        // onSubscribe is not kept.
        getModel().login(user_nickName, password,
                new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onResult((OneResult) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    public void onResult(OneResult<User> nicknameModel) {
                        Log.e("333", "修改成功 ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("333", "不成功 = " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    //注销----退出登录
    @Override
    public void showError(String message) {
        // Passes message to logout. Each item is cast to String, and both success and failure are
        // only printed to standard output.
        getModel().logout(message,
                new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onResult((String) o);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    public void onResult(String nicknameModel) {
                        System.out.println("账号退出成功**************");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("账号退出失败**************" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }
}
