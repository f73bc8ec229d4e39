/*
 * Builds GET URLs by appending URL-encoded key=value pairs from OkHttpParams, joined to any
 * existing query.
 */
package com.sp.channel.utils;

import com.sp.channel.http.OkHttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XCommUtil {

    /**
     * url加上URL编码的参数；没有参数时返回原url
     */
    public static String getUrlWithParams(String url, OkHttpParams params) {
        if (params == null || params.getParams().isEmpty()) {
            return url;
        }
        HashMap<String, String> map = params.getParams();
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");
        boolean first = true;
        try {
            // The pair order follows HashMap iteration, not insertion order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!first) {
                    sb.append("&");
                }
                first = false;
                // A null value is sent as an empty value, such as "k=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the pairs appended so far are still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
