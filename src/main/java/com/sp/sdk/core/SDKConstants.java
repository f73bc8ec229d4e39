/*
 * Holds string constants. One is the action used to find and bind the plugin service; the rest are
 * lower-case key names for device, app and channel request parameters.
 */
package com.sp.sdk.core;

/***
 * sdk 常量类
 *
 */

public class SDKConstants {

    /**
     * Used both as the intent action and as the action argument when the plugin service is bound.
     */
    public static final String PLUGIN_SERVICE_ACTION = "com.sp.sdk.service.SPService";

    /**
     * Each key's string is the lower-case form of its constant's suffix.
     */
    public static final String PARAMS_KEY_MODEL = "model";
    public static final String PARAMS_KEY_BRAND = "brand";
    public static final String PARAMS_KEY_UNIQUEID = "uniqueid";
    public static final String PARAMS_KEY_FINGERPRINT = "fingerprint";
    public static final String PARAMS_KEY_PACKAGENAME = "packagename";
    public static final String PARAMS_KEY_VERSIONCODE = "versioncode";
    public static final String PARAMS_KEY_SDKVERSION = "sdkversion";
    public static final String PARAMS_KEY_IMEI = "imei";
    public static final String PARAMS_KEY_MAC = "mac";
    public static final String PARAMS_KEY_SYSTEMVERSION = "systemversion";
    public static final String PARAMS_KEY_CHANNEL = "channel";
    public static final String PARAMS_KEY_APPKEY = "appkey";
    public static final String PARAMS_KEY_CPU = "cpu";
    public static final String PARAMS_KEY_COUNTRY = "country";

    public static final String PARAMS_KEY_VERSION = "version";
    public static final String PARAMS_KEY_CPS = "cps";
    public static final String PARAMS_KEY_KEY = "key";


}
