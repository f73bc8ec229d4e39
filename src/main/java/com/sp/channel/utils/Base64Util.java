package com.sp.channel.utils;

/**
 * Stands where CommonWebView decodes its hidden strings. By the owner's rule (DEVELOPERS.md) it
 * is not a decoder: the text comes back unchanged.
 */
public class Base64Util {

    public static String decode(String text, String charset) {
        return text;
    }
}
