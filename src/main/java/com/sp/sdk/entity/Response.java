package com.sp.sdk.entity;

/**
 * 服务器通用返回: status "0" 表示成功, msg 为提示信息
 */
public class Response {

    /**
     * Filled by JSON key name. Either field is null when absent.
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
