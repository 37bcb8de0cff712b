/*
 * Declares the account calls: register, login, logout, verification codes, password reset and
 * change, profile update, head-image upload, and binding or changing a phone or email. Each
 * delivers its result asynchronously through an RxJava Observer, mostly as OneResult<User>. logout
 * yields a plain String and getVerifyCode a OneResult<String>. register, login, getVerifyCode,
 * checkCode and resetPassword take a mobile number and no access token, and every other call takes
 * an access token first.
 */
package com.hc.flzx_v02.service2;

import io.reactivex.Observer;

import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.OneResult;

import java.io.File;
import java.util.Date;

/**
 * The email calls take an extra type string next to the code, as does changePassword, while the
 * phone calls do not. updateProfile sends an int version with the nickname, mobile, email, a Date
 * birthday and the province, city and general fields.
 */
public interface UserApi {
  /**
   * 获取用户信息
   */
  void getUser(String accessToken, Observer<OneResult<User>> subscriber);

  /**
   * 注册
   */
  void register(String mobile,
                String password,
                String verifyCode,
                Observer<OneResult<User>> subscriber);

  /**
   * 登录
   */
  void login(String mobile,
             String password,
             Observer<OneResult<User>> subscriber);

  /**
   * 登出
   */
  void logout(String accessToken,
              Observer<String> subscriber);

  /**
   * 获取验证码
   */
  void getVerifyCode(String mobile,
                     Observer<OneResult<String>> subscriber);

  /**
   * 校验验证码
   */
  void checkCode(String mobile,
                 String code,
                 String param,
                 Observer<OneResult<User>> subscriber
  );

  /**
   * 重设密码
   */
  void resetPassword(String mobile,
                     String code,
                     String newPassword,
                     String modelName,
                     String param,
                     Observer<OneResult<User>> subscriber
  );

  /**
   * 修改密码
   */
  void changePassword(String accessToken,
                      String oldPassword,
                      String newPassword,
                      String type,
                      Observer<OneResult<User>> subscriber
  );

  /**
   * 更新用户信息
   */
  void updateProfile(String accessToken,
                     String nickname,
                     String mobile,
                     String email,
                     int version,
                     Date birthday,
                     String province,
                     String city,
                     String general,
                     Observer<OneResult<User>> subscriber
  );

  /**
   * 上传头像
   */
  void uploadHeadImage(String accessToken,
                       File file,
                       Observer<OneResult<User>> subscriber
  );

  /**
   * 绑定手机
   */
  void bindPhone(String accessToken,
                 String mobile,
                 String code,
                 Observer<OneResult<User>> subscriber
  );

  /**
   * 绑定邮箱
   */
  void bindEmail(String accessToken,
                 String email,
                 String code,
                 String type,
                 Observer<OneResult<User>> subscriber
  );

  /**
   * 修改手机号码
   */
  void modifyPhone(String accessToken,
                   String mobile,
                   String code,
                   Observer<OneResult<User>> subscriber
  );

  /**
   * 修改邮箱
   */
  void modifyEmail(String accessToken,
                   String email,
                   String code,
                   String type,
                   Observer<OneResult<User>> subscriber
  );


}
