/*
 * Posts every toast to the main looper, so it can be called from any thread; even a call made on
 * the main thread shows only after the current message finishes.
 */
package com.sp.channel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: each is shown on the main thread.
 */
public class ToastUtils {

    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Toast.makeText needs a Looper thread, which is why it runs inside the posted
                // Runnable.
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
