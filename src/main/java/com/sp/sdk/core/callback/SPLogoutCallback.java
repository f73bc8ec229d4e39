/*
 * Leaves ISPLogoutCallback.Stub's code-and-message onResult abstract for subclasses to implement.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.service.ISPLogoutCallback;

public abstract class SPLogoutCallback  extends ISPLogoutCallback.Stub {

    @Override
    public abstract void onResult(int code,String msg);
}
