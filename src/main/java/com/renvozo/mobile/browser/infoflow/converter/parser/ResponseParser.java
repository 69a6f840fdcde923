/*
 * Helpers for the shared response envelope, whose "meta" object says whether the body is valid and
 * whose "response" object holds "cp_data" or "token". extractCpData returns cp_data as a JSON
 * string, or null when the envelope or field is bad. parseChannel and parseArticles bind that
 * string to a provider type chosen by flow id and wrap the result. parseToken reads
 * response.token.
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.Meta;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCChannel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Maps flow id to the provider class; an unknown flow id yields no class.
     */
    private static Map<String, Class> channelTypes = new ArrayMap<>();
    private static Map<String, Class> articleTypes = new ArrayMap<>();

    static {
        channelTypes.put("1000001", UCChannel.class);
        channelTypes.put("1000002", InvenoChannel.class);
        articleTypes.put("1000001", UCArticles.class);
        articleTypes.put("1000002", InvenoArticles.class);
    }

    /**
     * Returns true when the body cannot be parsed or has no "meta" object, or when meta reports it
     * is not valid.
     */
    private static boolean isInvalid(String json) {
        JSONObject metaJson;
        try {
            metaJson = new JSONObject(json).getJSONObject("meta");
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        Meta meta = new Gson().fromJson(metaJson.toString(), Meta.class);
        // An empty body already fails parsing above and returns true there.
        return TextUtils.isEmpty(json) || !meta.isValidate();
    }

    /**
     * Returns null when "cp_data" is missing or is not an object.
     */
    private static String getCpData(String json) {
        JSONObject response = getResponse(json);
        String cpData = null;
        try {
            cpData = response.getJSONObject("cp_data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cpData;
    }

    /**
     * A bad or missing "response" gives an empty object, so callers then fail at their own key
     * lookups.
     */
    private static JSONObject getResponse(String json) {
        JSONObject response;
        try {
            response = new JSONObject(json).getJSONObject("response");
        } catch (JSONException e) {
            e.printStackTrace();
            response = new JSONObject();
        }
        return response;
    }

    /**
     * 剥离cp_data字段的值，并返回cp_data的json结构
     */

    public static String extractCpData(String json) {
        return isInvalid(json) ? null : getCpData(json);
    }

    public static FeedsChannel parseChannel(Gson gson, String json, String flowId) {
        // A null or empty input, as from a rejected envelope, gives null.
        if (TextUtils.isEmpty(json)) return null;

        Object o = gson.fromJson(json, channelTypes.get(flowId));
        FeedsChannel channel = new FeedsChannel();
        return channel.valueOf(o);
    }

    public static FeedsArticle parseArticles(Gson gson, String json, String flowId) {
        if (TextUtils.isEmpty(json)) return null;

        // Removes only these exact empty-array fields followed by a comma, so
        // {"a":1,"ad_content":[],"b":2} becomes {"a":1,"b":2}. The same field with spaces, or as
        // the last field, is left as is.
        String prepared = json.replace("\"ad_content\":[],","")
                .replace("\"bottomLeftMark\":[],","")
                .replace("\"bottom_left_mark\":[],", "");
        Object entity = gson.fromJson(prepared, articleTypes.get(flowId));
        // valueOf receives both the bound object and the edited JSON text.
        return new FeedsArticle().valueOf(entity, prepared);
    }

    public static FeedsToken parseToken(String json) {
        // An invalid envelope gives null.
        if (isInvalid(json)) return null;

        String tokenStr = null;
        try {
            tokenStr = getResponse(json)
                    .getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing token still yields a FeedsToken, holding a null string.
        FeedsToken token = new FeedsToken(tokenStr);

        return token;
    }
}
