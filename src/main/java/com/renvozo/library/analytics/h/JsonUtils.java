package com.renvozo.library.analytics.h;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static <T> void putSafely(JSONObject jSONObject, String str, T t) {
        try {
            jSONObject.put(str, t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putStringSafely(JSONObject jSONObject, String str, String str2) {
        if (str2 == null) {
            // A null value becomes "", so the key is always written as a string.
            str2 = "";
        }
        putSafely(jSONObject, str, str2);
    }
}
