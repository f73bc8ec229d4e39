/*
 * Reads and writes the SDK's private preferences file, choosing the stored type from the value's
 * class on save and from the default's class on read.
 */
package com.sp.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sp.channel.master.Constant;

/**
 * The SDK's SharedPreferences (Constant.SPF_NAME): String and boolean values.
 */
public class XPreferenceUtil {

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constant.SPF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，boolean按boolean保存，其余按字符串保存
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Values that are not Boolean are stored as text, so an Integer 5 is stored as "5".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定(String或Boolean)
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        // A Boolean default reads a boolean. A key saved as a string would throw
        // ClassCastException here.
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }
        // A null or String default reads a string. A saved 5 therefore comes back as "5" only when
        // a String default is given.
        if (defaultValue == null || defaultValue instanceof String) {
            return (T) sp.getString(key, (String) defaultValue);
        }
        // For any other default type, such as Integer, the default is returned and the file is not
        // read.
        return defaultValue;
    }
}
