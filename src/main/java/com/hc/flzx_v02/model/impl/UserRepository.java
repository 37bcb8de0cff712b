/*
 * Handles account operations (login, third-party login, profile, phone, email, password and head
 * picture) by forwarding them to a UserApi service built by ApiClient and delivering results to
 * the caller's Observer on the main thread. The head-picture upload bypasses the service. It posts
 * a multipart request by hand with HttpURLConnection on an io thread and parses the JSON reply
 * with Gson into the same OneResult<User> shape. getUser reuses updateProfile, filling every field
 * except the nickname from the User held in AppContextHolder.
 */
package com.hc.flzx_v02.model.impl;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hc.flzx_v02.bean.User;
import com.hc.flzx_v02.bean.base.OneResult;
import com.hc.flzx_v02.bean.base.Result;
import com.hc.flzx_v02.exception.ResultException;
import com.hc.flzx_v02.global.AppContextHolder;
import com.hc.flzx_v02.service2.UserApi;
import com.hc.flzx_v02.network.ApiClient;
import com.hc.flzx_v02.protocol.UrlBuilder;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.presenter.ContextPresenter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class UserRepository extends ContextPresenter implements UserApi {

    private com.hc.flzx_v02.api.UserApi service;

    public UserRepository(Context context) {
        super(context);
        initService();
    }

    public UserRepository(Context context, LifecycleRegistry registry) {
        super(context, registry);
        initService();
    }

    private void initService() {
        service = ApiClient.create(getContext(), getRegistry()).createService(com.hc.flzx_v02.api.UserApi.class);
    }

    /**
     * Sends the account, password and device id through the service's login call.
     */
    @Override
    public void register(String account, String passWord, String deviceId, Observer<OneResult<User>> callback) {
        service.login(account, passWord, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        System.out.println("【登录】 phoneNum , regId= "+account+" , "+deviceId);
    }

    /**
     * Sends the third-party type, auth id, nickname and device id through the service's
     * thirdPartyLogin call.
     */
    @Override
    public void changePassword(String type, String authId, String nickName, String deviceId,
                                Observer<OneResult<User>> callback) {
        service.thirdPartyLogin(type, authId, nickName, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        System.out.println("type --thirdId--nickName--regId = "+type+" ,"+authId+", "+nickName+", "+deviceId);
    }

    /**
     * Every null string is replaced by an empty string before sending, so no text field goes out
     * as null. gender and birthDate are passed as given. subscribeOn(io) starts the request on an
     * io thread.
     */
    @Override
    public void updateProfile(String userId, String nickName, String email, String phoneNum,
                              int gender, Date birthDate, String locate, String job, String hobby,
                              Observer<OneResult<User>> callback) {
        service.fulfillProfile(userId, nickName == null ? "" : nickName,
                email == null ? "" : email, phoneNum == null ? "" : phoneNum, gender, birthDate,
                locate == null ? "" : locate, job == null ? "" : job, hobby == null ? "" : hobby)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Builds a profile update from the User held in AppContextHolder, taking only the nickname
     * from the argument.
     */
    @Override
    public void getUser(String nickName, Observer<OneResult<User>> callback) {
        User instance = AppContextHolder.peekInstance().getUser();
        updateProfile(instance.getUserId(), nickName, instance.getPhoneNum(), instance.getEmail(),
                instance.getSex(), new Date(instance.getBirth()), instance.getLocate(),
                instance.getJob(), instance.getHobby(), callback);
    }

    @Override
    public void bindPhone(String userId, String phoneNum, String vertifyCode, Observer<OneResult<User>> callback) {
        service.resetPasswordViaPhone(userId, phoneNum, vertifyCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void bindEmail(String userId, String email, String phoneNum, String vertify,
                          Observer<OneResult<User>> callback) {
        service.fulfillThirdPartyUser(userId, email, phoneNum, vertify)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Builds a fresh service from ApiClient for this call instead of using the field, then sends
     * the values through its changePassword call on an io thread.
     */
    @Override
    public void modifyPhone(String userId, String phoneNum, String vertifyCode, Observer<OneResult<User>> callback) {
        ApiClient.create(getContext(), getRegistry())
                .createService(com.hc.flzx_v02.api.UserApi.class)
                .changePassword(userId, phoneNum, vertifyCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Emits and completes only when the reply's result is S_OK. Any other value reaches the
     * callback as a ResultException. An empty reply parses to null, and the exception that follows
     * is routed to onError by Observable.create.
     */
    @Override
    public void uploadHeadImage(String userId, File file, Observer<OneResult<User>> callback) {
        Observable.create(new ObservableOnSubscribe<OneResult<User>>() {
            @Override
            public void subscribe(ObservableEmitter<OneResult<User>> emitter) throws Exception {
                String host = "http://203.0.113.10:18888/";
                // The path is built by UrlBuilder and appended to the fixed host.
                String path = UrlBuilder.build("user/headpicturemodify/user/post/,/");
                String url = host + path;
                String s = postMultipartFile(url, userId, file);
                Gson gson = new Gson();
                OneResult<User> result = gson.fromJson(s, new TypeToken<OneResult<User>>(){}.getType());
                Log.e("result", result.getResult());
                if (result instanceof Result){
                    if (result.getResult().equals("S_OK")){
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new ResultException(result));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Makes a blocking multipart POST with one text part, userId, and one file part named item,
     * and returns the response body with each line ending in \n. Any exception is printed and an
     * empty string is returned. Android forbids network I/O on the main thread, so this must be
     * called off it.
     */
    public static String postMultipartFile(String url, String userId, File file) {
        HttpURLConnection conn = null;
        //存放请求结果
        String result = "";
        try {
            //得到url
            URL u = new URL(url);
            //得到连接并设置连接属性
            conn = (HttpURLConnection) u.openConnection();
            // Connecting and reading each time out after 10 seconds.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            //设置http头信息
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // This boundary must match every delimiter written below, or the server cannot split
            // the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "----WebKitFormBoundary7MA4YWxkTrZu0gW");
            //使用DataOutputStream上传文件流
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = null;
            String params = null;
            /**
             * 以下为上传第一个参数的代码
             */
            sb = new StringBuffer();
            // Each part starts with CRLF, two dashes and the boundary. The blank line after the
            // headers separates them from the value.
            sb.append("\r\n").append("--").append("----WebKitFormBoundary7MA4YWxkTrZu0gW").append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"userId\"\r\n\r\n");
            sb.append(userId);
            params = sb.toString();
            //上传user—id参数
            out.write(params.getBytes());
            /**
             * 下面上传文件的代码
             */
            sb = new StringBuffer();
            //添加 分部表单信息 --与正文之间需要空一行
            sb.append("\r\n").append("--").append("----WebKitFormBoundary7MA4YWxkTrZu0gW").append("\r\n");
            //Content-Disposition: form-data;"是必须的 ， name="item",为上传文件的参数名
            sb.append("Content-Disposition: form-data; name=\"item\"; filename=\"" + file.getName() + "\"\r\n");
            // The file part is always labelled image/png, whatever the file's real type.
            sb.append("Content-Type:image/png");//这里配置的Content-type很重要的，用于服务器端辨别文件的类型的
            sb.append("\r\n").append("\r\n");
            //写入请求信息
            params = sb.toString();
            // getBytes uses the platform default charset, so a non-ASCII file name or id is
            // encoded in that charset.
            out.write(params.getBytes());
            //开始写文件流
            DataInputStream in = new DataInputStream(
                    new FileInputStream(file));
            try {
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                // Copies the file in 1024-byte chunks. The input stream is closed in finally even
                // if a write fails.
                while ((bytes = in.read(bufferOut)) != -1) {
                    out.write(bufferOut, 0, bytes);
                }
            } finally {
                //写入文件流结束
                in.close();
            }
            // The closing delimiter adds two trailing dashes after the boundary, which ends the
            // multipart body.
            params =  new StringBuilder().append("\r\n--").append("----WebKitFormBoundary7MA4YWxkTrZu0gW")
                    .append("--\r\n").toString();
            //使用这个其意义：http请求中，要以这种形式结束，，，而且必须要另起一行写这些字符串。 否则导致服务器无法获取到你上传的表单内容
            out.write(params.getBytes());
            // Closing the output stream finishes the request body before the response is read.
            out.flush();
            out.close();
            //开始请求
            StringBuffer buffer = new StringBuffer();
            // 读取返回数据
            String line = null;
            //用于接收返回数据的流
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // readLine strips line endings, so each line is re-terminated with \n, including the
            // last one.
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            result = buffer.toString();
            reader.close();
        } catch (Exception e) {
            System.out.println("发送POST请求出错。" + url);
            e.printStackTrace();
        } finally {
            // disconnect runs on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Requests a verification code for the phone number. The single result wraps a String.
     */
    @Override
    public void getVerifyCode(String phoneNum, Observer<OneResult<String>> callback) {
        service.verifyPhone(phoneNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends all five values through the service's register call.
     */
    @Override
    public void resetPassword(String phoneNum, String code, String userId, String passWord,
                              String rePassWord, Observer<OneResult<User>> callback) {
        service.register(phoneNum, code, userId, passWord, rePassWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void checkCode(String passWord, String userId, String code, Observer<OneResult<User>> callback) {
        service.resetPasswordViaPhoneAgain(passWord, userId, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void modifyEmail(String passWord, String userId, String email, String code, Observer<OneResult<User>> callback) {
        service.resetPasswordByMail(passWord, userId, email, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the user id and picture value through the service's setHeadPicture call.
     */
    @Override
    public void login(String userId, String headPicture, Observer<OneResult<User>> callback) {
        service.setHeadPicture(userId, headPicture)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Only the plain string result of logout reaches the callback.
     */
    @Override
    public void logout(String userId, Observer<String> callback) {
        service.logout(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

}
