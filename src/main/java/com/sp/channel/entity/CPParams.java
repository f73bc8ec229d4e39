/*
 * Pairs a name with a flat JSONObject of string entries; toString returns only that object's JSON
 * text, without the name.
 */
package com.sp.channel.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CPParams {

    private JSONObject object;
    private String cp_name;

    public CPParams(String cpName) {
        object = new JSONObject();
        cp_name = cpName;
    }

    private CPParams() { }

    public JSONObject getCPData() {
        return object;
    }

    public String getCpName() {
        return cp_name;
    }

    public void setCpName(String cpName) {
        cp_name = cpName;
    }

    public void put(String key, String value) {
        try {
            // A JSONException, such as for a null key, is printed and the entry is skipped.
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        // optString returns an empty string for a missing key.
        return object.optString(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }

}
