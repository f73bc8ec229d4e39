/*
 * Fetches the SDK's startup configuration over HTTP and hands the parsed result to the
 * InnerController singleton; it also offers a Wi-Fi check. loadConfig builds a query URL with
 * getURL, reads the whole response into memory and decodes it as UTF-8. parseConfig then pulls a
 * force flag, an update path and two string arrays out of the JSON and stores them on
 * InnerController, together with the raw text. CONFIG_HOST is a mutable static read when the URL
 * is built, so changing it affects only later calls. Load errors are printed and swallowed, so a
 * failed fetch or a body that is not a JSON object leaves InnerController's values as they were.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sp.sdk.core.InnerController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * 初始化配置服务器地址, 在 init 之前设置
     */
    public static String CONFIG_HOST = "http://config.example";

    /**
     * Returns true only when the active network reports TYPE_WIFI. getActiveNetworkInfo returns
     * null when no network is active; the resulting exception is caught, so that case and any
     * other failure give false.
     */
    public static boolean isWifiEnable(Activity context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context
                            .CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 获取初始化配置并解析
     *
     * @param act
     */
    public static void loadConfig(Activity act) {

        HttpURLConnection conn = null;

        InputStream ins = null;
        ByteArrayOutputStream os = null;

        // Blocks the calling thread until the whole response has been read.
        try {
            String url = getURL(act);
            URL urlSrc = new URL(url);
            conn = (HttpURLConnection) urlSrc.openConnection();
            ins = conn.getInputStream();

            byte[] buff = new byte[1024];
            int len = 0;
            os = new ByteArrayOutputStream();
            // Copies the body in 1024-byte chunks until read returns -1. For example, a 1500-byte
            // body takes a read of 1024 bytes and then one of 476.
            while ((len = ins.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            buff = os.toByteArray();
            // Always decodes as UTF-8, whatever charset the server declares.
            String json = new String(buff, "UTF-8");
            Log.e(TAG, "loadConfig-->" + json);
            parseConfig(json);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (os != null) try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ins != null) try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * optInt and optString fall back to 0 and an empty string when a key is missing. Only a body
     * that is not a valid JSON object throws, and that happens before any InnerController setter
     * runs.
     */
    private static void parseConfig(String json) throws Throwable {
        JSONObject jObj = new JSONObject(json);
        //取得是否强制更新
        int force = 0;
        String updatePath = "";
        JSONArray outplugin_package = null;
        JSONArray outplugin_activity = null;
        force = jObj.optInt("force");
        updatePath = jObj.optString("updatePath");
        outplugin_package = jObj.optJSONArray("outplugin_package");
        outplugin_activity = jObj.optJSONArray("outplugin_activity");
        // A missing array gives an empty list rather than null. optString(i) turns each element
        // into text, so numbers are kept as strings.
        List<String> outPackageNames = new ArrayList<String>();
        if (outplugin_package != null) {
            for (int i = 0; i < outplugin_package.length(); i++) {
                outPackageNames.add(outplugin_package.optString(i));
            }
        }
        List<String> outActivityNames = new ArrayList<String>();
        if (outplugin_activity != null) {
            for (int i = 0; i < outplugin_activity.length(); i++) {
                outActivityNames.add(outplugin_activity.optString(i));
            }
        }

        //这里设置初始化配置以及外部插件的包名和activity
        InnerController innerController = InnerController.getInstance();
        // The raw JSON is stored as well, so other code can read keys this method does not
        // extract.
        innerController.setInitJson(json);
        innerController.setForce(force);
        innerController.setUpdatePath(updatePath);
        innerController.setOutPackageNamePlugins(outPackageNames);
        innerController.setOutActivityNamePlugins(outActivityNames);
    }

    /**
     * Builds CONFIG_HOST + "/init_config1.0.1.php?" + encoded params. flag is added before
     * initGeneralKey runs, so it is among the inputs to the key. key itself is added afterwards,
     * and then the whole map is encoded into the query string.
     */
    private static String getURL(Activity act) throws Throwable {
        //获取参数信息
        HashMap<String, String> paramMap = ParamsUtils.getGeneralParams(act);
        paramMap.put("flag", "simplify");
        String url = CONFIG_HOST + "/init_config1.0.1.php";
        String key = ParamsUtils.initGeneralKey(url, paramMap);
        paramMap.put("key", key);
        String param = ParamsUtils.encodeParams(paramMap);
        url += "?" + param;
        return url;
    }
}
