/*
 * Abstract callback delivering the outcome of a login as an XLoginResponse.
 */
package com.sp.channel.callback;

import com.sp.channel.entity.XLoginResponse;

public abstract class ChLoginCallback {

    public abstract void onResult( XLoginResponse response);

}
