package com.hc.flzx_v02.api;

import b.a.x;

import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.OneResult;

import e.b.a_2;
import e.b.c_2;
import e.b.e_2;
import e.b.f;
import e.b.o;
import e.b.t;

import java.util.Date;

public interface UserApi {

    //是否同意账号注册信息
    @e_2
    @o(a = "user/verify/phone/user")
    x<OneResult<String>> verifyPhone(
            @c_2(a = "phoneNum") String phoneNum
    );

    //注册
    @e_2
    @o(a = "user/register/user")
    x<OneResult<User>> register(
            @c_2(a = "nickname") String nickname,
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "password") String password,
            @c_2(a = "verify") String verify,
            @c_2(a = "registrationId") String registrationId);


    //第三方账号注册信息完善
    @e_2
    @o(a = "user/third/fulfill/user/")
    x<OneResult<User>> fulfillThirdPartyUser(
            @c_2(a = "userId") String userId,
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "verify") String verify,
            @c_2(a = "password") String password);


    //用户登录
    @e_2
    @o(a = "user/login/user")
    x<OneResult<User>> login(
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "password") String password,
            @c_2(a = "regId") String registrationId);

    //设置头像
    @e_2
    @o(a = "user/headpicture/set/user")
    x<OneResult<User>> setHeadPicture(
            @c_2(a = "userId") String userId,
            @c_2(a = "url") String url
    );

    //第三方登录
    @e_2
    @o(a = "user/third/login/user/")
    x<OneResult<User>> thirdPartyLogin(
            @c_2(a = "thirdType") String thirdType,
            @c_2(a = "thirdId") String thirdId,
            @c_2(a = "nickName") String nickName,
            @c_2(a = "regId") String regId
    );

    //通过手机找回密码
    @e_2
    @o(a = "user/password/find/phone/user")
    x<OneResult<User>> resetPasswordViaPhone(
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "verify") String verify,
            @c_2(a = "newPassword") String newPassword
    );

    //通过邮箱找回密码
    @e_2
    @o(a = "user/password/find/mail/user")
    x<OneResult<User>> resetPasswordByMail(
            @c_2(a = "email") String email,
            @c_2(a = "verify") String verify,
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "newPassword") String newPassword
    );

    //再次通过手机找回密码
    @e_2
    @o(a = "user/password/find/phone/user")
    x<OneResult<User>> resetPasswordViaPhoneAgain(
            @c_2(a = "phoneNum") String phoneNum,
            @c_2(a = "verify") String verify,
            @c_2(a = "newPassword") String newPassword
    );

    //完善信息
    @f(a = "user/fulfill/user/")
    x<OneResult<User>> fulfillProfile(
            @t(a = "userId") String id,
            @t(a = "username") String username,
            @t(a = "phoneNum") String phoneNum,
            @t(a = "email") String email,
            @t(a = "sex") int sex,
            @t(a = "birth") Date birth,
            @t(a = "addr") String address,
            @t(a = "job") String job,
            @t(a = "intrest") String interest);

    //退出登录
    @e_2
    @o(a = "user/quit/user")
    x<String> logout(
            @c_2(a = "userId") String userId
    );

    //修改登录密码
    @e_2
    @o(a = "user/password/change/user")
    x<OneResult<User>> changePassword(
            @c_2(a = "userId") String userId,
            @c_2(a = "oldPwd") String oldPassword,
            @c_2(a = "newPwd") String newPassword
    );

    //设置登录时间
    @e_2
    @o(a = "user/setLoginTime/user")
    x<String> setLoginTime(
            @c_2(a = "userId") String userId,
            @c_2(a = "loginTime") String loginTime
    );

    //上传图片修改头像
    @o(a = "user/headpicturemodify/user")
    x<OneResult<User>> updateHeadPicture(
            @a_2 c.x body
    );
}
