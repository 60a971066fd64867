package com.ralnevex.voicelib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values from server JSON, giving the fallback when the key is missing or JSON null, or the
 * value cannot be converted.
 */
public class JsonUtil {

    public static String optString(JSONObject json, String key, String fallback) {
        if (json.isNull(key)) {
            return fallback;
        }
        return json.optString(key, fallback);
    }

    public static int optInt(JSONObject json, String key, int fallback) {
        if (json.isNull(key)) {
            return fallback;
        }
        return json.optInt(key, fallback);
    }

    public static long optLong(JSONObject json, String key, long fallback) {
        if (json.isNull(key)) {
            return fallback;
        }
        return json.optLong(key, fallback);
    }

    /**
     * Null when the value is not an array; JSON null entries stay null.
     */
    public static String[] optStringArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.isNull(i) ? null : array.optString(i);
        }
        return result;
    }

    /**
     * Null when the value is not an array; entries that are not numbers become 0.
     */
    public static long[] optLongArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        long[] result = new long[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optLong(i);
        }
        return result;
    }

    public static JSONObject optJsonObj(JSONObject json, String key) {
        return json.optJSONObject(key);
    }
}
