/*
 * Declares five download lifecycle events: start, byte progress, error, completion and stop.
 */
package com.sp.sdk.dynamic;

public interface UpdateListener {

    public void onStart();

    public void onProgress(long current, long total);

    public void onError();

    public void onComplete();

    public void onStop();

}
