/*
 * Builds the request parameters that describe this device and app, then turns them into a signing
 * key and an encoded query. getGeneralParams collects the values and stores nulls as empty
 * strings. initGeneralKey hashes the URL plus the unencoded pairs, and encodeParams gives the same
 * pairs URL-encoded. Both go through join, which sorts by key, so the key and the query list the
 * pairs in the same order.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.sp.channel.utils.XDeviceManager;
import com.sp.sdk.core.SDKConstants;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The general parameters of the config request (this device and app), its key and its query.
 */
public class ParamsUtils {

    public static HashMap<String, String> getGeneralParams(Activity act) {
        // The game id and sp_channel values come from this asset file. A missing key yields null,
        // which put stores as an empty string.
        Map<String, String> config = SDKManagerUtils.getAssetPropConfig(act, "plugin_config.properties");
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, SDKConstants.PARAMS_KEY_MODEL, Build.MODEL);
        put(params, SDKConstants.PARAMS_KEY_BRAND, Build.BRAND);
        put(params, SDKConstants.PARAMS_KEY_UNIQUEID, Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID));
        put(params, SDKConstants.PARAMS_KEY_FINGERPRINT, Build.FINGERPRINT);
        put(params, SDKConstants.PARAMS_KEY_PACKAGENAME, act.getPackageName());
        put(params, SDKConstants.PARAMS_KEY_VERSIONCODE, String.valueOf(SDKManagerUtils.getVersionCode(act)));
        put(params, SDKConstants.PARAMS_KEY_SDKVERSION, String.valueOf(SDKManagerUtils.getSDKVersion(act)));
        put(params, SDKConstants.PARAMS_KEY_IMEI, XDeviceManager.getInstance().getImei(act));
        put(params, SDKConstants.PARAMS_KEY_MAC, getMac(act));
        put(params, SDKConstants.PARAMS_KEY_SYSTEMVERSION, Build.VERSION.RELEASE);
        put(params, SDKConstants.PARAMS_KEY_CHANNEL, SDKManagerUtils.getChannel(act));
        put(params, SDKConstants.PARAMS_KEY_APPKEY, config.get("game_id"));
        put(params, SDKConstants.PARAMS_KEY_CPU, Build.CPU_ABI);
        put(params, SDKConstants.PARAMS_KEY_COUNTRY, Locale.getDefault().getCountry());
        put(params, SDKConstants.PARAMS_KEY_VERSION, String.valueOf(SDKManagerUtils.getAssetsVersion(act)));
        put(params, SDKConstants.PARAMS_KEY_CPS, config.get("sp_channel"));
        return params;
    }

    /**
     * MD5 (lower-case hex) of the url followed by the params sorted by name: url + k1=v1&k2=v2...
     */
    public static String initGeneralKey(String url, HashMap<String, String> params) throws Exception {
        // For example, url "u" with {b=2, a=1} hashes the text "ua=1&b=2". No separator goes
        // between the url and the first pair.
        String text = url + join(params, false);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns a negative byte such as -1 into 255, printed as "ff". The 16 digest
            // bytes give two digits each, 32 characters in all.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The params as a URL-encoded query: k1=v1&k2=v2...
     */
    public static String encodeParams(HashMap<String, String> params) throws Exception {
        return join(params, true);
    }

    private static String join(Map<String, String> params, boolean encode) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by String.compareTo, so upper-case keys sort before
        // lower-case ones, and the caller's map is left as it was. An empty map gives an empty
        // string.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
            sb.append(encode ? URLEncoder.encode(key, "UTF-8") : key)
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        // Null becomes "", so join never writes "null" and never hands null to URLEncoder.encode.
        params.put(key, value == null ? "" : value);
    }

    private static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception here yields an empty string.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
