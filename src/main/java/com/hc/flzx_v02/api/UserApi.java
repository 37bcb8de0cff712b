/*
 * Wraps the account endpoints: phone check, registration, password and third-party login, profile
 * completion, avatar changes, password recovery and change, logout and login-time recording. Most
 * calls post url-encoded forms and return the user inside OneResult. fulfillProfile instead sends
 * query parameters on a GET, and updateHeadPicture sends a multipart body the caller builds.
 * logout and setLoginTime expect the reply as a plain String, so the Retrofit instance needs a
 * converter that can produce String.
 */
package com.hc.flzx_v02.api;

import io.reactivex.Observable;

import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.OneResult;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Date;
import okhttp3.MultipartBody;

/**
 * The same value goes out under different field names: register sends the push id as
 * registrationId, while login and thirdPartyLogin send it as regId. resetPasswordViaPhone and
 * resetPasswordViaPhoneAgain post identical fields to the same path, so they make the same
 * request. fulfillProfile passes sex as an int and birth as a Date, which Retrofit renders with
 * toString() unless a converter factory supplies a string converter. updateHeadPicture takes the
 * whole MultipartBody, so any userId must be added as a part by the caller.
 */
public interface UserApi {

    //是否同意账号注册信息
    @FormUrlEncoded
    @POST("user/verify/phone/user")
    Observable<OneResult<String>> verifyPhone(
            @Field("phoneNum") String phoneNum
    );

    //注册
    @FormUrlEncoded
    @POST("user/register/user")
    Observable<OneResult<User>> register(
            @Field("nickname") String nickname,
            @Field("phoneNum") String phoneNum,
            @Field("password") String password,
            @Field("verify") String verify,
            @Field("registrationId") String registrationId);


    //第三方账号注册信息完善
    @FormUrlEncoded
    @POST("user/third/fulfill/user/")
    Observable<OneResult<User>> fulfillThirdPartyUser(
            @Field("userId") String userId,
            @Field("phoneNum") String phoneNum,
            @Field("verify") String verify,
            @Field("password") String password);


    //用户登录
    @FormUrlEncoded
    @POST("user/login/user")
    Observable<OneResult<User>> login(
            @Field("phoneNum") String phoneNum,
            @Field("password") String password,
            @Field("regId") String registrationId);

    //设置头像
    @FormUrlEncoded
    @POST("user/headpicture/set/user")
    Observable<OneResult<User>> setHeadPicture(
            @Field("userId") String userId,
            @Field("url") String url
    );

    //第三方登录
    @FormUrlEncoded
    @POST("user/third/login/user/")
    Observable<OneResult<User>> thirdPartyLogin(
            @Field("thirdType") String thirdType,
            @Field("thirdId") String thirdId,
            @Field("nickName") String nickName,
            @Field("regId") String regId
    );

    //通过手机找回密码
    @FormUrlEncoded
    @POST("user/password/find/phone/user")
    Observable<OneResult<User>> resetPasswordViaPhone(
            @Field("phoneNum") String phoneNum,
            @Field("verify") String verify,
            @Field("newPassword") String newPassword
    );

    //通过邮箱找回密码
    @FormUrlEncoded
    @POST("user/password/find/mail/user")
    Observable<OneResult<User>> resetPasswordByMail(
            @Field("email") String email,
            @Field("verify") String verify,
            @Field("phoneNum") String phoneNum,
            @Field("newPassword") String newPassword
    );

    //再次通过手机找回密码
    @FormUrlEncoded
    @POST("user/password/find/phone/user")
    Observable<OneResult<User>> resetPasswordViaPhoneAgain(
            @Field("phoneNum") String phoneNum,
            @Field("verify") String verify,
            @Field("newPassword") String newPassword
    );

    //完善信息
    @GET("user/fulfill/user/")
    Observable<OneResult<User>> fulfillProfile(
            @Query("userId") String id,
            @Query("username") String username,
            @Query("phoneNum") String phoneNum,
            @Query("email") String email,
            @Query("sex") int sex,
            @Query("birth") Date birth,
            @Query("addr") String address,
            @Query("job") String job,
            @Query("intrest") String interest);

    //退出登录
    @FormUrlEncoded
    @POST("user/quit/user")
    Observable<String> logout(
            @Field("userId") String userId
    );

    //修改登录密码
    @FormUrlEncoded
    @POST("user/password/change/user")
    Observable<OneResult<User>> changePassword(
            @Field("userId") String userId,
            @Field("oldPwd") String oldPassword,
            @Field("newPwd") String newPassword
    );

    //设置登录时间
    @FormUrlEncoded
    @POST("user/setLoginTime/user")
    Observable<String> setLoginTime(
            @Field("userId") String userId,
            @Field("loginTime") String loginTime
    );

    //上传图片修改头像
    @POST("user/headpicturemodify/user")
    Observable<OneResult<User>> updateHeadPicture(
            @Body MultipartBody body
    );
}
