/*
 * Abstract listener that reports login success with the entity LoginResponse, or failure with an
 * exception and a message.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResponse;

public abstract class SPLoginListener {

    public abstract void onSuccess(LoginResponse loginRsp);

    public abstract void onFailure(Exception e, String msg);
}
