/*
 * Picks the channel flow from the cp_data shape: an "info" array means "1000002", and anything
 * else means "1000001".
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelParser implements ParserRegistry.Parser {

    @Override
    public <T> T parse(Gson gson, String json) {
        String str = ResponseParser.extractCpData(json);
        String flowId = "";
        try {
            JSONObject channelJson = new JSONObject(str);

            if (channelJson.optJSONArray("info") != null) {
                flowId = "1000002";
            } else {
                flowId = "1000001";
            }
        } catch (JSONException e) {
            // On a JSON error, flowId stays empty and parseChannel still runs.
            e.printStackTrace();
        }
        return (T) ResponseParser.parseChannel(gson, str, flowId);
    }
}
