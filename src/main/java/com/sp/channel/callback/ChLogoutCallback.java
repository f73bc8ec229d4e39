/*
 * Abstract callback reporting a logout with an integer code and message.
 */
package com.sp.channel.callback;

public abstract class ChLogoutCallback {

    public abstract void onResult(int code,String msg);

}
