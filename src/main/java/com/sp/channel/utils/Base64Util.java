package com.sp.channel.utils;

/**
 * Returns the text unchanged; it decodes nothing.
 */
public class Base64Util {

    /**
     * charset is ignored, and a null text comes back as null.
     */
    public static String decode(String text, String charset) {
        return text;
    }
}
