/*
 * Callback receiving the result code and message of an exit request.
 */
package com.sp.channel.callback;

public interface ChExitListener {

    void onExit(int code,String msg);

}
