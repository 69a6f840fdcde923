/*
 * Fetches operating settings from the server with a token-signed POST, then caches them, announces
 * the update and syncs the cache. A 200 response without error_code must parse as SettingsBean
 * before onResult runs and before the caller's callback gets handleResponse. A 200 with
 * error_code, or any other HTTP code, only logs and reports and does not notify the callback. A
 * transport exception notifies the callback with handleException. Every outcome is reported with
 * its elapsed time. Success reports take the join id from the response body, and failures use the
 * one kept from buildParams.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;
import com.renvozo.business.ads.analytics.core.AdAction.ErrorCode;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.RandomUtils;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.JsonCallback;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 获取运营配置信息接口函数，与服务器进行数据交互
 */
public final class SettingsTask extends NetRequest<String> {
    private static final String TAG = "SettingsTask";
    /**
     * Set in buildParams and read only by the exception report; success reports take ad_join_id
     * from the response JSON instead.
     */
    private String adJoinId;

    public SettingsTask() {
        super("POST", "/lua/advertv3/getsetting.json");
    }

    @Override
    protected Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>(32);
        String product = RandomUtils.getDeviceInfo();
        // A null or empty device string becomes "", and otherwise its whitespace is removed.
        product = (TextUtils.isEmpty(product) ? "" : StringUtils.removeWhitespace(product));

        params.put("app_version", GlobalAdConfig.getSdkVersion());
        params.put("sdk_version", "3.6.5");
        // Sent as a decimal string.
        params.put("sdk_version_code", Integer.toString(3060400));
        params.put("app_key", GlobalAdConfig.getPlatformId());
        params.put("platform", "2");
        params.put("resolution", DisplayUtils.getScreenSizeMinMax(context));
        params.put("channel", GlobalAdConfig.getAppKey());
        params.put("channel_id", GlobalAdConfig.getPassword());
        params.put("language", RandomUtils.getLocale(context));
        // In seconds, not milliseconds.
        params.put("timestamp", Long.toString(TimeUtils.getCurrentTimeSeconds()));
        params.put("device_id", NetworkUtils.getImei());
        params.put("android_id", RandomUtils.getAndroidId(context));
        params.put("product", product.trim());
        params.put("version", Build.VERSION.RELEASE);
        // A new id on every call, kept for the exception report.
        adJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", adJoinId);

        // Computed from the map as filled so far, so any param put after this line is not part of
        // what the token was derived from.
        params.put("token", NetworkUtils.getToken(params));

        if (DEBUG) LogUtils.debug(TAG, params.toString());
        return params;
    }

    @Override
    protected void onResult(String response) {
        if (DEBUG) LogUtils.debug(TAG, "[render][round][PreloadTest] API settings response : " + response);

        // An empty body is neither cached nor triggers the update or the cache sync.
        if (!TextUtils.isEmpty(response)) {
            // The body is cached before the update action is fired and before the cache sync runs.
            AdDataManager2.SettingsManager.saveCache(response);
            ObserverHub.getInstance().fireUpdate(AdConstants.SETTINGS_UPDATE_ACTION);
            if (DEBUG) {
                LogUtils.debug(TAG, "[SettingsTask] doResponse getFilter start");
            }
            AdDataManager2.CacheSyncHelper.syncCacheAndReport();
        } else {
            if (DEBUG) {
                LogUtils.error(TAG, "[SettingsTask] doResponse is null !!!");
            }
        }
    }

    @Override
    protected void requestAsync(String method, String url, final HttpCallback callback) {
        if (DEBUG) LogUtils.info(TAG, "requestAsync url:" + url);
        final long startTime = System.currentTimeMillis();

        super.requestAsync(method, url, new JsonCallback() {
            @Override
            public void onSuccess(int code, Map<String, List<String>> headers, JSONObject response) {

                // A non-200 code is only logged and then reported as the HTTP code itself.
                if (code == HttpURLConnection.HTTP_OK) {
                    // A server error_code replaces the HTTP code in the report and skips onResult
                    // and the callback. For example, a 200 response with {"error_code":401} is
                    // reported as 401.
                    if (response.has("error_code")) {
                        code = response.optInt("error_code");
                    } else {
                        try {
                            Gson gson = new Gson();
                            // The parsed bean is not kept; the parse only has to succeed.
                            // Otherwise onResult and the callback are skipped and code becomes
                            // the exception's error code.
                            SettingsBean settingsBean = gson.fromJson(response.toString(), SettingsBean.class);
                            // Receives the re-serialized JSON from response.toString(), not the
                            // raw body text.
                            onResult(response.toString());
                            if (DEBUG) {
                                LogUtils.debug(TAG, "API settings 保存完setting信息，回调handleResponse， callback : "
                                        + String.valueOf(callback));
                            }
                            if (callback != null) {
                                // Signals completion without passing data; the callback gets null.
                                callback.handleResponse(null);
                            }
                        } catch (Exception e) {
                            // A parse failure becomes an error code derived from the exception,
                            // and nothing is cached.
                            code = ErrorCode.toErrorCode(e);
                        }
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "API settings response failed : " + code);
                    }
                }

                // optString returns "" when the body has no ad_join_id, so the report gets an
                // empty id rather than null.
                AdAnalytics.reportSetting2(
                        startTime,
                        code, response != null ? response.optString("ad_join_id") : ""
                );
            }

            @Override
            public void onFailure3(HttpRequest request, Exception e) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "API settings response error : " + e.getMessage());
                }
                // Only this exception path and the parsed-success path notify the callback.
                if (callback != null) {
                    //通知请求失败
                    callback.handleException(null, e);
                }

                // Falls back to the join id from buildParams because no response body exists here.
                AdAnalytics.reportSetting2(
                        startTime,
                        ErrorCode.toErrorCode(e), adJoinId
                );
            }
        });
    }
}
