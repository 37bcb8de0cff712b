package com.hc.flzx_v02.bean;

/**
 * 请求结果及发出请求的标识（0 账号密码登录，1 第三方登录）
 */
public class ResponseResult {

    private int requestId;
    private Object data;

    public ResponseResult(int requestId, Object data) {
        this.requestId = requestId;
        this.data = data;
    }

    public int getRequestId() {
        return requestId;
    }

    public Object getData() {
        return data;
    }
}
