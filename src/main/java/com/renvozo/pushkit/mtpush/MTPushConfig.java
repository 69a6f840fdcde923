package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.SPHelper;

import java.util.ArrayList;

/**
 * The MT channel's state, kept in the preferences file "MTPushConfig": client id and token from
 * the push server, the broker addresses and which one is in use, and the request flags. The push
 * server is pushkit's host (InnerConfig.getHostUrl), or in debug mode the test file's MTPushTestUrl.
 */
public class MTPushConfig {
    private static final String SP = "MTPushConfig";
    /** Broker addresses are asked for again a day after they were fetched. */
    private static final long IP_ADDRESS_TTL = 24 * 60 * 60 * 1000L;
    /**
     * One instance per process. Stored values survive restarts; serverUrl is memory only.
     */
    private static final MTPushConfig CONFIG = new MTPushConfig();
    /**
     * volatile so a broker set on one thread is seen on others; null again after a restart.
     */
    private volatile String serverUrl;

    public static MTPushConfig config() {
        return CONFIG;
    }

    public String getBaseUrl(Context context) {
        if (isDebuggable(context)) {
            String testUrl = MTPushHelper.checkConfigXml(context);
            if (!TextUtils.isEmpty(testUrl)) {
                // A trailing slash is added so paths can be appended, e.g. ".../push" becomes
                // ".../push/"; an empty test url falls back to the host.
                return testUrl.endsWith("/") ? testUrl : testUrl + "/";
            }
        }
        return InnerConfig.config().getHostUrl();
    }

    public String getClientId(Context context) {
        // Empty rather than null when nothing is stored.
        return SPHelper.getString(context, SP, "client_id", "");
    }

    public void setClientId(Context context, String clientId) {
        SPHelper.putString(context, SP, "client_id", clientId);
    }

    public String getToken(Context context) {
        return SPHelper.getString(context, SP, "token", "");
    }

    public void setToken(Context context, String token) {
        SPHelper.putString(context, SP, "token", token);
    }

    /**
     * Index into getIPAddressList; not checked against the list size here.
     */
    public int getCurIpAddressIndex(Context context) {
        return SPHelper.getInt(context, SP, "ip_index", 0);
    }

    public void setCurIpAddressIndex(Context context, int index) {
        SPHelper.putInt(context, SP, "ip_index", index);
    }

    public ArrayList<String> getIPAddressList(Context context) {
        String json = SPHelper.getString(context, SP, "ip_list", "");
        // Nothing stored, or JSON that parses to null, yields an empty list, so callers never get
        // null; malformed JSON throws from Gson.
        ArrayList<String> list = TextUtils.isEmpty(json) ? null
                : new Gson().<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void setIPAddressList(Context context, ArrayList<String> list) {
        SPHelper.putString(context, SP, "ip_list", new Gson().toJson(list));
    }

    /** The time when the broker addresses are due to be fetched again. */
    public long getRequestIpAddressTime(Context context) {
        // 0 when never fetched, so it is already due.
        return SPHelper.getLong(context, SP, "ip_request_time", 0);
    }

    public void setRequestIpAddressTime(Context context) {
        // Stores the due time, not the fetch time: now plus 24 hours.
        SPHelper.putLong(context, SP, "ip_request_time", System.currentTimeMillis() + IP_ADDRESS_TTL);
    }

    public boolean isRequestIpAddressFlag(Context context) {
        return SPHelper.getBoolean(context, SP, "ip_request_flag", false);
    }

    public void setRequestIpAddressFlag(Context context, boolean flag) {
        SPHelper.putBoolean(context, SP, "ip_request_flag", flag);
    }

    /** True until the push server has given a client id and token. */
    public boolean isRequestTokenFlag(Context context) {
        // Defaults to true so a fresh install asks for a token.
        return SPHelper.getBoolean(context, SP, "token_request_flag", true);
    }

    public void setRequestTokenFlag(Context context, boolean flag) {
        SPHelper.putBoolean(context, SP, "token_request_flag", flag);
    }

    public boolean isPushOn(Context context) {
        return SPHelper.getBoolean(context, SP, "push_on", false);
    }

    public void setPushOn(Context context, boolean on) {
        SPHelper.putBoolean(context, SP, "push_on", on);
    }

    public boolean isDebuggable(Context context) {
        return SPHelper.getBoolean(context, SP, "debug", false);
    }

    public void setDebuggable(Context context, boolean debug) {
        SPHelper.putBoolean(context, SP, "debug", debug);
    }

    /** The broker in use, as IPConnector chose it. */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
