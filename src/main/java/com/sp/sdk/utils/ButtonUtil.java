package com.sp.sdk.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击
 */
public class ButtonUtil {

    /**
     * Milliseconds. The window runs on elapsedRealtime, so changing the wall clock neither opens
     * nor closes it.
     */
    private static final long DIFF = 500;

    private static long lastClickTime = 0;
    private static int lastButtonId = View.NO_ID;

    /**
     * True for a second tap on the same view id within 500 ms of the last one.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.elapsedRealtime();
        // A tap on a different view id always passes and becomes the new reference.
        if (lastButtonId == viewId && time - lastClickTime < DIFF) {
            return true;
        }
        // Only an accepted tap restarts the window. Taps every 300 ms pass at 0, 600 and 1200.
        lastClickTime = time;
        lastButtonId = viewId;
        return false;
    }
}
