package com.hc.flzx_v02.bean.base;

import java.io.Serializable;

/**
 * 服务器返回结果的公共部分：result 为结果码（成功为 "S_OK"），description 为说明文字。
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private String description;

    public String getResult() {
        return this.result;
    }

    public String getDescription() {
        return this.description;
    }
}
