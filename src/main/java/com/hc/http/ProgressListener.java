package com.hc.http;

import okhttp3.Callback;

/**
 * 对 {@link Callback} 增加了文件上传进度control
 *
 * @see Callback
 * @see HttpClient
 */

public interface ProgressListener extends Callback {
    /**
     * max is the file length; remain drops by the bytes written after each read.
     */
    void onProgress(long max, long remain);
}
