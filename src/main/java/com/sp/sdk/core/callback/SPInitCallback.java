/*
 * Forwards the stub's one-argument onResult, with a fixed message, to an abstract two-argument
 * onResult that subclasses implement.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.service.ISPInitCallback;

public abstract class SPInitCallback extends ISPInitCallback.Stub {

    @Override
    public void onResult(int code){
        onResult(code, "\u521d\u59cb\u5316\u6210\u529f");
    }

    public abstract void onResult(int code,String msg);
}
