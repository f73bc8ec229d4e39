// Stand-in for the analytics library (TeaAgent applog), which no registry serves: it only logs
// what it is handed. Not the real analytics service.
package com.ss.android.common.applog;

import android.util.Log;

/**
 * Analytics entry point: logs the configuration and the user id, sends nothing.
 */
public class TeaAgent {

    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
    }
}
