/*
 * Submits feedback in three steps using raw Call objects run with execute or enqueue: obtain a
 * feedback id, attach files under it, then post the text and contact details under the same id.
 */
package com.hc.flzx_v02.api;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.Call;

/**
 * The upload is multipart, so the feedbackid part and the file travel in one body. The file part's
 * name and filename come from the MultipartBody.Part the caller builds.
 */
public interface FeedbackApi {

    //产生反馈信息ID
    @POST("feedback/id/user")
    Call<String> getFeedbackId();

    //上传反馈信息文件
    @Multipart
    @POST("feedback/file/user")
    Call<String> uploadFeedbackFile(@Part("feedbackid") String feedbackId, @Part MultipartBody.Part file);

    //添加反馈信息
    @FormUrlEncoded
    @POST("feedback/insert/user")
    Call<String> submitFeedback(
            @Field("feedbackid") String feedbackId,
            @Field("content") String content,
            @Field("contact") String contact);
}
