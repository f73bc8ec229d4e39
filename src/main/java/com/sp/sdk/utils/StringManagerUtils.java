package com.sp.sdk.utils;

/**
 * A string of only spaces counts as not empty here.
 */
public class StringManagerUtils {

    /**
     * true for null or an empty string
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
