/*
 * Combines status callbacks (loading, toast, success, failure, retry, error, and a warning dialog
 * with its dismissal) with operations that carry user data: an avatar file, a nickname, login
 * credentials, feedback with a path list and phone details, and profile fields including age and
 * birthday.
 */
package com.hc.flzx_v02.view2;

import java.io.File;
import java.util.Date;

public interface UserInfoView {

    void showLoading();

    void showToast(String msg);

    void onSuccess();

    void onFailure();

    void onRetry();

    void showAvatar(String type, File file);

    void showNickname(String type, String msg);

    void showLoginResult(String username, String password, String identify);

    void submitFeedback(String userId, String content, String pathList, String touristPhone, String phoneBrand);



    void saveUserInfo(String nickname, String email, String qq, String sign, int age, Date birthday, String province, String city, String county);

    void hideLoading();

    void showError(String msg);

    void showWarning(String warning,String cancel,String confirm);

    void dismissDialog();
}
