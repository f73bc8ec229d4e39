/*
 * Declares one callback, onFinished, that receives a token string.
 */
package com.sp.sdk.core.dispatcher;

public interface LoginCallback {
    void onFinished(String token);
}
