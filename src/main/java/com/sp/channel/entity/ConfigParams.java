package com.sp.channel.entity;

import java.util.Map;

/**
 * The SDK config (plugin_config.properties) as read values: "" or 0 for a missing key.
 */
public class ConfigParams {

    private Map<String, String> params;

    /**
     * The map is kept as given, not copied, and must not be null.
     */
    public ConfigParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 取字符串配置，没有时返回""
     */
    public String getString(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * 取整数配置，没有或不是数字时返回0
     */
    public int getInt(String key) {
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while "abc" or "" gives 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
