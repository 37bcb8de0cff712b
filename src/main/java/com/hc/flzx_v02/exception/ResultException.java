package com.hc.flzx_v02.exception;

import com.hc.flzx_v02.bean.base.Result;

/**
 * 服务器返回的结果码不是 "S_OK" 时抛出，消息为服务器的说明文字。
 */
public class ResultException extends RuntimeException {

    public ResultException(Result result) {
        super(result.getDescription());
    }
}
