/*
 * Leaves ISPPayCallback.Stub's onResult abstract; it takes the service package's PayOrder, not the
 * entity PayOrder.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.service.ISPPayCallback;
import com.sp.sdk.service.PayOrder;

public abstract class SPPayCallback extends ISPPayCallback.Stub {

    @Override
    public abstract void onResult(PayOrder payResult);
}
