package com.sp.sdk.core;

/**
 * For login, JSInterface calls onStartLogin with LOGINING first, then onSuccess or onFailure.
 */
public interface SPCallback<T> {

    /***
     *  用户登录校验中间状态
     * @param loginCode 状态码
     * @param methodName 回调方法名
     */
    void onStartLogin(int loginCode, String methodName);

    /**
     * 成功回调
     *
     * @param resultCode 返回码，见 SPSDKStatusCode
     * @param result     T 数据结果
     */
    void onSuccess(int resultCode, T result);

    /**
     * 失败回调
     *
     * @param resultCode 失败码，见 SPSDKStatusCode
     */
    void onFailure(int resultCode);


}
