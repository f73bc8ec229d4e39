package com.sp.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.sp.channel.master.Constant;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.HttpUtils;
import com.sp.stub.AccountServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Shared by the tests: one account-server stand-in per Robolectric sandbox, also serving as the
 * config server (Constant.updateUrl prefixes BASE_URL only once), a game Activity with the SDK's
 * permissions granted, and a wait that runs the main looper while OkHttp answers on its own threads.
 */
public final class SdkTestSupport {

    private static AccountServerStub server;

    private SdkTestSupport() {
    }

    /**
     * Synchronized, so the server starts and the two URLs are set only once per sandbox.
     */
    public static synchronized AccountServerStub server() {
        if (server == null) {
            try {
                server = new AccountServerStub();
                Constant.BASE_URL = server.start();
                HttpUtils.CONFIG_HOST = server.getBaseUrl();
            } catch (Exception e) {
                // Rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    /** A new game Activity, as after a process start: the SDK's permissions granted, no database open. */
    public static Activity newGame() {
        server();
        setStatic(CommonUtil.class, "sDaoSession", null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling the main looper runs what was posted to it, such as callbacks and posted
                // binds, before the condition is checked.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The pause lets OkHttp's threads make progress between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, such as a null dereference, ends the wait at
            // once.
            throw new RuntimeException(e);
        }
        fail("condition not met in time");
    }

    /**
     * Static fields only, since the target is null. A static final field makes set throw, and that
     * surfaces as a RuntimeException.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
