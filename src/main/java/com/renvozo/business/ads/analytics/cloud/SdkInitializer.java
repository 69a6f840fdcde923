/*
 * Fetches a cloud-control JSON config only while none is stored, saves the last usable copy in
 * shared preferences under one key, and reads it back through an in-memory cache. requestCloudInfo
 * guards entry with a volatile requesting flag. doRequest then checks the net switch, an existing
 * config and the INTERNET permission before queuing an async GET, whose callbacks save the JSON
 * and clear the flag. getCloudEntity and getCloudControlInfoList read cachedEntity first or parse
 * the stored string. Every non-empty parse overwrites cachedEntity, so reading and fetching share
 * that field.
 */
package com.renvozo.business.ads.analytics.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.analytics.core.PreferenceUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.JsonCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdkInitializer {

    private static final String TAG = "CloudInfoUtil";
    private static final boolean DEBUG = LogUtils.enabled;

    private static final String CLOUD_URL = "https://cloud-config.example/public/schema.json";
    /**
     * When false, doRequest returns at once and clears requesting; it is changed only through
     * setNetEnabled.
     */
    private static boolean netEnabled = true;
    /**
     * Set by every parse of a non-empty string, including to null when parsing fails. Both
     * getCloudEntity and isCloudEntityExist check it before preferences.
     */
    private static CloudEntity cachedEntity = null;
    /**
     * True from the moment requestCloudInfo passes its check until doRequest returns early or one
     * of the network callbacks finishes.
     */
    private static volatile boolean requesting = false;

    public static void setNetEnabled(boolean flag) {
        netEnabled = flag;
    }

    /**
     * Called from many events; while a request is in flight, repeated calls return without doing
     * anything.
     */
    public static void requestCloudInfo(Context appContext) {
        if (DEBUG)
            AnalyticsLog.info(TAG, "request is requesting = " + requesting);

        // 已经在请求中，直接返回
        if (!requesting) {

            // 先把请求标识给修改了，否则有可能出现连续多次请求
            requesting = true;

            doRequest(appContext);
        }
    }

    /**
     * 实际请求云控配置的地方。
     */
    private static void doRequest(final Context appContext) {
        if (DEBUG)
            AnalyticsLog.info(TAG, "requestInternal is net enabled = " + netEnabled + " is requesting = " + requesting);

        // Each early return must clear requesting; otherwise no later call could ever start a
        // fetch.
        if (!netEnabled || appContext == null) {
            requesting = false;
            return;
        }

        // 若干配置存在则不从网络读取
        if (isCloudEntityExist(appContext)) {
            // A cached usable entity or any non-empty stored string counts as existing, so no
            // network fetch is made once a config has been saved.
            if (DEBUG)
                AnalyticsLog.info(TAG, "requestInternal isCloudEntityExist");
            requesting = false;
            return;
        }

        // 无网络权限则不请求
        if (!DeviceUtils2.hasPermission(StatisticsImpl.getAppContext(), "android.permission.INTERNET")) {
            // The permission check uses StatisticsImpl's context rather than the appContext
            // argument.
            if (DEBUG)
                AnalyticsLog.error(TAG, "requestInternal Stop get request by internet permission denied.");
            requesting = false;
            return;
        }

        // The callback reaches the context through a WeakReference, so the queued request does not
        // keep it reachable.
        final WeakReference<Context> contextRef = new WeakReference<Context>(StatisticsImpl.getAppContext());

        HttpRequest httpRequest = new HttpRequest("GET", CLOUD_URL);

        // The response arrives asynchronously; requesting stays true until onSuccess or onFailure3
        // runs.
        DownloadManager2.getInstance().enqueue(httpRequest, new JsonCallback() {
            @Override
            public void onSuccess(int code, Map<String, List<String>> headers, JSONObject data) {
                if (DEBUG)
                    AnalyticsLog.info(TAG, "requestInternal onResponse code = " + code);

                // A null body stores nothing, so a later event can trigger another fetch.
                if (data == null) {
                    if (DEBUG)
                        AnalyticsLog.info(TAG, "requestInternal onResponse json is null! code = " + code);
                    requesting = false;
                    return;
                }

                String info = data.toString();

                // Parsing also replaces cachedEntity, so a successful response updates the memory
                // cache even when it is not saved.
                CloudEntity entity = parseCloudEntity(info);
                // Only JSON that yields a non-null controlInfos list is saved. For example
                // {"status":0} parses, but controlInfos stays null, so nothing is written.
                if (isEntityOk(entity)) {
                    PreferenceUtils.putString(contextRef.get(), "cloud_control_info", info);
                }

                requesting = false;
            }

            @Override
            public void onFailure3(HttpRequest path, Exception e) {
                if (DEBUG)
                    AnalyticsLog.error(TAG, "requestInternal onException e : " + e.toString());
                requesting = false;
                AnalyticsLog.printException(TAG, e);
            }
        });
    }


    /**
     * Uses cachedEntity when it has a list; otherwise parses the stored string, which defaults to
     * "" and then yields null. The result is null when nothing usable is saved.
     */
    public static CloudEntity getCloudEntity(Context context) {
        if (DEBUG)
            AnalyticsLog.info(TAG, "getCloudEntity");

        String info = "";
        CloudEntity entity = null;

        // 有内存缓存使用内存缓存
        if (isEntityOk(cachedEntity)) {
            if (DEBUG)
                AnalyticsLog.info(TAG, "getCloudEntity has memory cache");
            entity = cachedEntity;
        } else {

            // 解析本地云控信息
            info = PreferenceUtils.getString(context, "cloud_control_info", "");
            entity = parseCloudEntity(info);

            if (DEBUG)
                AnalyticsLog.info(TAG, "getCloudEntity parseCloudEntity entity = " + entity);
        }

        return entity;
    }

    /**
     * Usable means non-null with a non-null list; an empty list still counts as usable.
     */
    private static boolean isEntityOk(CloudEntity entity) {
        return entity != null && entity.controlInfos != null;
    }

    /**
     * Empty or null input returns null and leaves cachedEntity untouched. Any other input
     * overwrites cachedEntity with the result, even when that result is null.
     */
    private static CloudEntity parseCloudEntity(String info) {
        CloudEntity entity = null;

        if (TextUtils.isEmpty(info)) {
            if (DEBUG)
                AnalyticsLog.info(TAG, "parseCloudEntity info is null");
        } else {
            if (DEBUG)
                AnalyticsLog.info(TAG, "parseCloudEntity info = " + info);

            try {
                // Any exception Gson throws is logged and turned into a null result.
                entity = new Gson().fromJson(info, CloudEntity.class);
            } catch (Exception e) {
                entity = null;
                AnalyticsLog.printException(TAG, e);
            }

            if (DEBUG)
                AnalyticsLog.info(TAG, "parseCloudEntity entity = " + entity);

            // 解析结果直接进行缓存
            cachedEntity = entity;
        }

        return entity;
    }

    /**
     * 判断基础云控是否存在。
     */
    private static boolean isCloudEntityExist(Context context) {
        boolean exist = false;

        if (DEBUG)
            AnalyticsLog.info(TAG, "isCloudEntityExist");

        if (isEntityOk(cachedEntity)) {
            if (DEBUG)
                AnalyticsLog.info(TAG, "isCloudEntityExist isCloudEntityOk return true");
            exist = true;
        } else {
            // Checks only that the stored string is non-empty, without parsing it.
            String cloudInfo = PreferenceUtils.getString(context, "cloud_control_info", "");
            exist = !TextUtils.isEmpty(cloudInfo);

            if (DEBUG)
                AnalyticsLog.info(TAG, "isCloudEntityExist exist = " + exist);
        }

        return exist;
    }

    /**
     * Returns null when there is no entity or its list is null. Otherwise it returns the entity's
     * own list, the same one cachedEntity holds.
     */
    public static List<CloudControlInfo> getCloudControlInfoList(Context context) {
        if (DEBUG)
            AnalyticsLog.info(TAG, "getCloudControlInfoList");

        CloudEntity entity = getCloudEntity(context);

        if (DEBUG)
            AnalyticsLog.info(TAG, "getCloudControlInfoList CloudEntity = " + entity);

        return entity != null ? entity.controlInfos : null;
    }
}
