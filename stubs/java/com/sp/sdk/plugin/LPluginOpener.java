/*
 * STAND-IN, not the real library: a small replacement of the plug-in loader that InnerController
 * names. The core runs in this process here: bindService resolves the intent through the package
 * manager, against the manifest's intent-filters, as the system does (pluginPath is not read),
 * creates that service class, starts it (onCreate, onBind) and hands its binder to the connection
 * on the main thread, as Android does. unBindService ends the service
 * (onUnbind, onDestroy) without calling the connection back.
 */
package com.sp.sdk.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sp.sdk.plugin.manager.LApkManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LPluginOpener {

    private static final String TAG = LPluginOpener.class.getSimpleName();

    private static class Bound {
        final LApkManager.LoadedService loaded;
        final Intent intent;

        Bound(LApkManager.LoadedService loaded, Intent intent) {
            this.loaded = loaded;
            this.intent = intent;
        }
    }

    private static final Map<ServiceConnection, Bound> sBound = new HashMap<ServiceConnection, Bound>();

    public static void bindService(final Context ctx, String pluginPath, final String action, final Intent intent,
                                   final ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    LApkManager.LoadedService loaded = LApkManager.getService(action);
                    if (loaded == null) {
                        ResolveInfo info = ctx.getPackageManager().resolveService(intent, 0);
                        Service service = (Service) Class.forName(info.serviceInfo.name, true, ctx.getClassLoader()).newInstance();
                        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                        attach.setAccessible(true);
                        attach.invoke(service, ctx.getApplicationContext());
                        service.onCreate();
                        loaded = LApkManager.putService(action, service, service.onBind(intent));
                    }
                    synchronized (sBound) {
                        sBound.put(connection, new Bound(loaded, intent));
                    }
                    connection.onServiceConnected(new ComponentName(ctx.getPackageName(), loaded.service.getClass().getName()), loaded.binder);
                } catch (Throwable e) {
                    Log.e(TAG, "bind " + action + " failed", e);
                }
            }
        });
    }

    public static void unBindService(Context ctx, ServiceConnection connection) {
        Bound bound;
        synchronized (sBound) {
            bound = sBound.remove(connection);
        }
        if (bound == null) {
            return;
        }
        bound.loaded.service.onUnbind(bound.intent);
        bound.loaded.service.onDestroy();
        LApkManager.removeService(bound.loaded);
    }
}
