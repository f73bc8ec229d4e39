/*
 * Callback reporting an initialization result as an integer code and message.
 */
package com.sp.channel.callback;

public interface ChInitCallback {

    void onResult(int result,String msg);

}
