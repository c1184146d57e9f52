/*
 * Reads fields from an org.json object without failing on a null object: a null JSONObject gives
 * "" or the caller's default.
 */
package com.cyrelia.common.util;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    public static JSONObject mapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    /**
     * "" when json is null or has no such key.
     */
    public static String optString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        // Also returns defaultValue when the key is missing or its value cannot be read as a
        // boolean.
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }
}
