package com.hc.flzx_v02.api;

import c.x;

import e.b.c_2;
import e.b.e_2;
import e.b.l;
import e.b.o;
import e.b.q;
import e.b_2;

/**
 * Both later calls take the feedbackid from getFeedbackId, so getFeedbackId must be called first
 * to tie the file and the text together.
 */
public interface FeedbackApi {

    //产生反馈信息ID
    @o(a = "feedback/id/user")
    b_2<String> getFeedbackId();

    //上传反馈信息文件
    @l
    @o(a = "feedback/file/user")
    b_2<String> uploadFeedbackFile(@q(a = "feedbackid") String feedbackId, @q x.b_2 file);

    //添加反馈信息
    @e_2
    @o(a = "feedback/insert/user")
    b_2<String> submitFeedback(
            @c_2(a = "feedbackid") String feedbackId,
            @c_2(a = "content") String content,
            @c_2(a = "contact") String contact);
}
