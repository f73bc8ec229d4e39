/*
 * Leaves ISPLoginCallback.Stub's onResult abstract; it receives the service package's
 * LoginResponse, not the entity one.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.service.ISPLoginCallback;
import com.sp.sdk.service.LoginResponse;

public abstract class SPLoginCallback extends ISPLoginCallback.Stub {
    @Override
    public abstract void onResult(LoginResponse loginRsp);
}
