package com.sp.channel.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device id. It is the phone's IMEI when the phone state can be read; otherwise the caller's
 * default, or for getImei(Context) the ANDROID_ID. Never null.
 */
public class XDeviceManager {

    private static class XDeviceManagerHolder {
        private static final XDeviceManager INSTANCE = new XDeviceManager();
    }

    private XDeviceManager() {
    }

    public static XDeviceManager getInstance() {
        return XDeviceManagerHolder.INSTANCE;
    }

    public String getImei(Context context) {
        // The default id is read every time, even when an IMEI turns out to be available.
        return getImei(context, getDefaultId(context));
    }

    public String getImei(Context context, String defaultValue) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throws without phone-state permission. The catch turns that into the fallback below.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // 无读取手机状态权限(或Android 10以上)时取默认值
        }
        // A null or empty IMEI falls back to the default, and a null default becomes "", so the
        // result is never null.
        if (TextUtils.isEmpty(imei)) {
            imei = defaultValue == null ? "" : defaultValue;
        }
        return imei;
    }

    private String getDefaultId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
