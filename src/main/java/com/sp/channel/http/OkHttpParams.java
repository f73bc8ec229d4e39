package com.sp.channel.http;

import java.util.HashMap;

/**
 * Request parameters for OkHttp.get (query) and OkHttp.post (form body).
 */
public class OkHttpParams {

    /**
     * One value per key: a later put with the same key replaces the earlier value.
     */
    private HashMap<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Returns the live map, not a copy, so changes made through it reach the request built from
     * it.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
