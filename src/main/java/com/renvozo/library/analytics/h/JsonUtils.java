/*
 * Writes values into a JSONObject, printing and swallowing any JSONException.
 */
package com.renvozo.library.analytics.h;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static <T> void putSafely(JSONObject json, String key, T value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putStringSafely(JSONObject json, String key, String value) {
        if (value == null) {
            // org.json's put removes the key when the value is null, so using "" keeps the key
            // present.
            value = "";
        }
        putSafely(json, key, value);
    }
}
