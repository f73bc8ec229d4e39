/*
 * STAND-IN, not the real library: a small replacement of the plug-in loader's apk manager that
 * InnerController names. It only keeps the services that LPluginOpener (also a stand-in) has
 * loaded in this process; clearApk forgets them, so the next bind loads the service afresh.
 */
package com.sp.sdk.plugin.manager;

import android.app.Service;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class LApkManager {

    /** A loaded service and the binder its onBind returned. */
    public static class LoadedService {
        public final Service service;
        public final IBinder binder;

        LoadedService(Service service, IBinder binder) {
            this.service = service;
            this.binder = binder;
        }
    }

    // action -> loaded service
    private static final Map<String, LoadedService> sLoaded = new HashMap<String, LoadedService>();

    public static synchronized LoadedService getService(String action) {
        return sLoaded.get(action);
    }

    public static synchronized LoadedService putService(String action, Service service, IBinder binder) {
        LoadedService loaded = new LoadedService(service, binder);
        sLoaded.put(action, loaded);
        return loaded;
    }

    public static synchronized void removeService(LoadedService loaded) {
        sLoaded.values().remove(loaded);
    }

    /** Forgets everything loaded so far. */
    public static synchronized void clearApk() {
        sLoaded.clear();
    }
}
