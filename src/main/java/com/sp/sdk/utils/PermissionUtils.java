package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查: true when already granted; otherwise the permissions are asked for with the given
 * request code (the answer reaches the activity's onRequestPermissionsResult) and false returned.
 */
public class PermissionUtils {

    public static boolean checkPermissionAndRequest(Activity activity, String permission, int requestCode) {
        // Before Android 6 every permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous. Its answer comes later with this request code.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkMorePermissionAndRequest(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only the permissions not yet granted are asked for.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Also true for an empty array, and then nothing is requested.
        if (denied.isEmpty()) {
            return true;
        }
        activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }
}
