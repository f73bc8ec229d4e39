package com.sp.sdk.core;

/***
 * 返回码说明
 * -1：SDK准备环节（初始化服务）
 * 0：错误码
 * 1: 成功
 * 4：用户取消
 * 6: 退出登录
 * 7: 支付中
 * 8：切换登陆
 * 201 LOGINING    //登录中
 * 202 LOGINBACK   //登录返回结果
 * 203： 带参数登录 登陆请求服务端成功
 * 404：失败
 */

public interface SPSDKStatusCode {
    /**
     * These values are used as switch cases, so they must stay distinct compile-time constants.
     */
    int PREPARE = -1;
    int ERROR = 0;
    int SUCCESS = 1;
    int CANCEL = 4;
    /**
     * FINISH (5) is not listed in the header comment.
     */
    int FINISH = 5;
    int LOGOUT = 6;
    int LOGINING = 201;
    int LOGINBACK = 202;
    int FAIL = 404;

    //带参数登录单独 弹setting状态 (登录请求成功后，返回的状态)
    int INITURL_SUCCESS = 203;
    int PAYING = 7;
    int CHANGE_LOGIN = 8;   // 切换登陆

}
