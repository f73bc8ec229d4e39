/*
 * Declares one no-argument callback, onSuccess, for reporting a completed exit.
 */
package com.sp.sdk.core.callback;

public interface OnExitListener {
    /** 安全退出 */
    void onSuccess();
}
