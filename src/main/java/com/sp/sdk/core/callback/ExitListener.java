/*
 * Declares a single callback that receives an integer code and a message on exit.
 */
package com.sp.sdk.core.callback;

public interface ExitListener {
    void onExit(int code,String msg);
}
