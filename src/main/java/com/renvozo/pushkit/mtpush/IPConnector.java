/*
 * Keeps one shared instance that decides, on each connection attempt, whether to fetch a push
 * token, fetch a fresh server address list, or connect to the current address. tryConnect checks
 * these in that order and returns after starting either fetch, and each fetch calls tryConnect
 * again when it succeeds. The address list, current index and re-request flags live in
 * MTPushConfig, while the two in-memory busy flags hold back duplicate requests.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP的分配和管理
 */
public class IPConnector {
    /**
     * While true, isNeedRequestNewIp reports false so no second address fetch starts; both fetch
     * callbacks reset it.
     */
    private boolean ipRequesting = false;
    /**
     * While true, isNeedRequestToken reports false; requestRegisterToken sets it before its
     * request and both callbacks clear it.
     */
    private boolean tokenRequesting = false;
    private static IPConnector INSTANCE = new IPConnector();

    private IPConnector() {
    }

    public static IPConnector i() {
        return INSTANCE;
    }

    public void setIPRequesting(boolean ipRequesting) {
        this.ipRequesting = ipRequesting;
    }

    public void setTokenRequesting(boolean tokenRequesting) {
        this.tokenRequesting = tokenRequesting;
    }

    /**
     * ip地址轮询，按配置的ip list循环
     */
    public int nextIpIndex(Context context) {
        // Advances and wraps: with three addresses, index 0 becomes 1, but index 2 becomes 3, and
        // 3 + 1 > 3, so it resets to 0 and flags a new list fetch because every address has been
        // tried.
        int index = MTPushConfig.config().getCurIpAddressIndex(context);
        index++;
        if (index + 1 > MTPushConfig.config().getIPAddressList(context).size()) {
            index = 0;
            MTPushConfig.config().setRequestIpAddressFlag(context, true);
        }
        MTPushConfig.config().setCurIpAddressIndex(context, index);
        return index;
    }

    /**
     * 解决push token 重复请求的问题
     */
    public boolean isNeedRequestToken(Context c) {
        if (tokenRequesting) {
            return false;
        }
        // Otherwise the persisted flag decides; it is set when a token request fails or tryConnect
        // finds no client id.
        return MTPushConfig.config().isRequestTokenFlag(c);
    }

    /**
     * ip 切换策略，调用这个方法之前要先调用 isNeedRequestToken
     */
    public boolean isNeedRequestNewIp(Context c) {
        if (ipRequesting) {
            return false;
        }
        // A new list is needed when a fetch was flagged, for example after nextIpIndex wrapped,
        // when no addresses are stored, or when the current time has reached the stored request
        // time.
        if (MTPushConfig.config().isRequestIpAddressFlag(c)) {
            return true;
        } else if (MTPushConfig.config().getIPAddressList(c).size() == 0) {
            return true;
        } else {
            long reqIpAddressTime = MTPushConfig.config().getRequestIpAddressTime(c);
            if (System.currentTimeMillis() >= reqIpAddressTime) {
                // Updates the stored request time before returning true, so later checks compare
                // against the new value.
                MTPushConfig.config().setRequestIpAddressTime(c);
                return true;
            }
        }
        return false;
    }

    public void tryConnect(Context context, boolean forceReconnect) {
        if (context == null) {
            return;
        }
        boolean pushOn = MTPushConfig.config().isPushOn(context);
        if (!pushOn) {
            PushkitUtil.log().e("IPConnector tryConnect channelSwitch = " + pushOn + " connection stopped");
            return;
        }
        if (!PushkitUtil.checkNetConnection(context)) {
            PushkitUtil.log().e("network doesn't works");
            return;
        }
        try {
            // The token comes first because connecting needs a client id; force=true makes
            // requestRegisterToken go to the server instead of reusing stored values.
            if (isNeedRequestToken(context)) {
                MTPushHelper.requestRegisterToken(context, true);
                PushkitUtil.log().e("isReqToken=true, return.");
                return;
            }
            // On success the fetch callback resets the index to 0 and calls tryConnect again.
            if (isNeedRequestNewIp(context)) {
                requestIpAddress(context);
                return;
            }
            String serverUrl = getRequestIPAddress(context);
            MTPushConfig.config().setServerUrl(serverUrl);
            String clientId = MTPushHelper.getClientId(context);
            if (TextUtils.isEmpty(clientId) || context == null) {
                PushkitUtil.log().d(
                        "cid = " + clientId + " serverUrl=" + serverUrl
                                + " tryConnect params erros");
                // A missing client id flags a token request, so the next tryConnect asks for one
                // first.
                MTPushConfig.config().setRequestTokenFlag(context, true);
                return;
            }
            // Dropping the current connection lets a new address or client id take effect.
            if (forceReconnect) {
                PahoClient.getInstance().disconnect();
            }
            PahoClient.getInstance().connect(context);
        } catch (Exception e) {
            PushkitUtil.log().e("ip.tryConnect errors", e);
        }
    }

    /**
     * 返回需要连接的ip地址
     */
    public String getRequestIPAddress(Context context) {
        String head = "ssl";
        if (MTPushConfig.config().isDebuggable(context)) {
            head = "tcp";
        }
        ArrayList<String> ips = MTPushConfig.config().getIPAddressList(context);
        int index = MTPushConfig.config().getCurIpAddressIndex(context);
        // A stale index, e.g. 3 after the list shrank to two entries, is reset to 0 and saved.
        if (index >= ips.size()) {
            index = 0;
            MTPushConfig.config().setCurIpAddressIndex(context, index);
        }
        return head + "://" + ips.get(index);
    }

    /**
     * 向服务器查询IP地址
     */
    public void requestIpAddress(final Context context) {
        // The lookup is an OkHttp GET to the base URL plus "push", sent asynchronously, so this
        // method returns at once.
        String reqIPAddressUrl = MTPushConfig.config().getBaseUrl(context) + "push";

        PushkitUtil.log().d("requestIpAddress ... ");
        final Request request = new Request.Builder()
                .url(reqIPAddressUrl)
                .build();
        PushkitUtil.okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushkitUtil.log().e("requestIpAddress errors ", e);
                IPConnector.i().setIPRequesting(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = false;
                // The re-request flag is cleared on any response, even one that fails to parse.
                MTPushConfig.config().setRequestIpAddressFlag(context, false);
                try {
                    String parseContent = response.body().string();
                    PushkitUtil.log().d(" requestIpAddress ok parseContent " + parseContent);
                    // A non-JSON body throws here and is logged, leaving ok false so no reconnect
                    // follows.
                    ok = parseIpAddress(context, parseContent);
                } catch (Exception e) {
                    PushkitUtil.log().e("reqIPAdd", e);
                }
                IPConnector.i().setIPRequesting(false);
                if (ok) {
                    MTPushConfig.config().setCurIpAddressIndex(context, 0);
                    tryConnect(context, false);
                }
            }
        });
    }

    /**
     * 解析服务器给的IP地址
     */
    private boolean parseIpAddress(Context context, String responseInfo) throws JSONException {
        // Expects data.push to be an array of address strings; blank entries are dropped, so ["a",
        // "", "b"] stores [a, b]. Returns false and leaves the stored list unchanged when data or
        // push is missing or empty or every entry is blank.
        JSONObject rootJsonObject = new JSONObject(responseInfo);
        JSONObject dataJsonObject = rootJsonObject.optJSONObject("data");
        if (dataJsonObject != null) {
            JSONArray pushArray = dataJsonObject.optJSONArray("push");
            if (pushArray != null && pushArray.length() > 0) {
                ArrayList<String> addressArrayList = new ArrayList<>();
                for (int i = 0; i < pushArray.length(); i++) {
                    String ipAddress = pushArray.optString(i);
                    if (!TextUtils.isEmpty(ipAddress)) {
                        addressArrayList.add(ipAddress);
                    }
                }
                if (addressArrayList.size() > 0) {
                    MTPushConfig.config().setIPAddressList(context, addressArrayList);
                    return true;
                }
            }
        }
        return false;
    }
}
