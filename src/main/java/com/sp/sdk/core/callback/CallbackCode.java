package com.sp.sdk.core.callback;

/**
 * Shared result codes passed to the SDK callbacks; values are not contiguous, so compare against
 * the named constants.
 */
public interface CallbackCode {
    public static final int PREPARE = -1;//准备中
    public static final int ERROR = 0;//错误
    public static final int SUCCESS = 1;//成功
    public static final int CANCEL = 4;//取消
    public static final int FINISH = 5;//结束
    public static final int LOGOUT = 6;//登出
    public static final int PAYING = 7;//支付中

    public static final int LOGINING = 201; //正在登陆中
    public static final int LOGINBACK = 202; //登陆窗口关闭
    public static final int FAIL = 404; //服务器请求失败
    public static final int INITURL_SUCCESS = 203; //InitURL成功
}
