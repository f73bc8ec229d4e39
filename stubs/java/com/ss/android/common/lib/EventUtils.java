// Stand-in for the analytics library (TeaAgent applog), which no registry serves: it only logs
// what it is handed. Not the real analytics service.
package com.ss.android.common.lib;

import android.util.Log;

/**
 * Analytics events: logs each event, sends nothing.
 */
public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.d(TAG, "setRegister method=" + method + " success=" + isSuccess);
    }
}
