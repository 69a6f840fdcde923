/*
 * Holds one monitor event and turns it into the JSON object sent for it. The device and app fields
 * that start as empty strings are always written, the nullable ones only when set, and toJson then
 * adds either the network fields or the custom-event fields, chosen by type.
 */
package com.renvozo.library.analytics.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One monitor event: a row of t_monitor_event. Type 1 is a network event, 2 a custom event.
 * The device fields that t_monitor_event has no column for are sent only while the record is live.
 */
public class MonitorEventRecord {
    public long id;
    public int type;
    /**
     * These start as empty strings so toJson always writes their keys; org.json's put with a null
     * value would remove the key instead.
     */
    public String appKey = "";
    public String sdkVersion = "";
    public String appVersion = "";
    public String network = "";
    public String carrier = "";
    public String deviceModel = "";
    public String language = "";
    public String channel = "";
    public String imei = "";
    public String androidId = "";
    public String iccid = "";
    public String macAddr = "";
    public String deviceId;
    public String productId;
    public String userId;
    public String serialNumber;
    public String wifiName;
    public String bssid;
    public String osVersion;
    public int httpCode;
    public String respCode;
    public double elapseTime;
    public int isConnect;
    public String eventId;
    public double time;
    public String params;
    public int errorCode;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_key", appKey);
        json.put("sdk_version", sdkVersion);
        json.put("app_version", appVersion);
        json.put("network", network);
        json.put("carrier", carrier);
        json.put("device_model", deviceModel);
        json.put("language", language);
        json.put("channel", channel);
        json.put("imei", imei);
        json.put("android_id", androidId);
        json.put("iccid", iccid);
        json.put("mac_addr", macAddr);
        // putOpt skips a null value, so these keys are present only when set.
        json.putOpt("device_id", deviceId);
        json.putOpt("product_id", productId);
        json.putOpt("user_id", userId);
        json.putOpt("serial_number", serialNumber);
        json.putOpt("wifi_name", wifiName);
        json.putOpt("bssid", bssid);
        json.putOpt("os_version", osVersion);
        json.put("type", type);
        // Any type other than 1, not just 2, takes the custom-event branch.
        if (type == 1) {
            json.put("http_code", httpCode);
            json.put("resp_code", respCode);
            json.put("elapse_time", elapseTime);
            json.put("is_connect", isConnect);
            json.put("error_code", errorCode);
        } else {
            json.put("event_id", eventId);
            json.put("time", time);
            // params holds JSON object text and is parsed back into an object, so text that is not
            // a JSON object makes toJson throw JSONException; null is sent as an empty object.
            json.put("params", params == null ? new JSONObject() : new JSONObject(params));
        }
        return json;
    }

    @Override
    public String toString() {
        return "MonitorEvent{_id=" + id + ", type=" + type + ", eventId='" + eventId + "', httpCode=" + httpCode + "}";
    }
}
