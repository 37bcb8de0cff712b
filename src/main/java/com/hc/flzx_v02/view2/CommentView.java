/*
 * Contract with one operation that takes a video id and a video type.
 */
package com.hc.flzx_v02.view2;

public interface CommentView {
    void showComment(String videoId, String videoType);
}
