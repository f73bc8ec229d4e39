/*
 * A static list of open SDK activities, plus the screen size and carrier label that are sent with
 * a login.
 */
package com.sp.channel.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, and the screen and carrier facts sent with a login.
 */
public class XDevicesUtil {

    /**
     * A static list holding strong references until removeActivity is called. add does not check
     * for duplicates, and remove drops only the first match.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values are pixels in the current orientation, so the same screen gives 1080*1920 in
        // portrait and 1920*1080 in landscape.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 运营商
     */
    public static String getCarrierType(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the MCC+MNC code. Without a SIM it may be "", which matches
            // no case and gives 未知.
            operator = tm.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (operator == null) {
            return "未知";
        }
        // Each listed code maps to one of three carrier labels; any other code gives 未知.
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007")) {
            return "中国移动";
        } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return "中国联通";
        } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return "中国电信";
        }
        return "未知";
    }
}
