/*
 * Turns an mtcommand URI from an H5 page into a click report. parseH5ClickUri ignores null input
 * and any other scheme. It reads eventId, eventType and the attributes JSON from the query string.
 * From these and the given page id it builds a ClickEntity and hands it to ReportCollector.click2.
 */
package com.renvozo.business.ads.meitu.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.report.ReportCollector;

import java.util.HashMap;

/**
 * h5url解析
 */
public final class H5UrlClickParser {
    private static final String SCHEME_MTCOMMAND = "mtcommand";
    private static final String KEY_EVENT_ID = "eventId";
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_ATTRIBUTES = "attributes";

    private static final boolean DEBUG = LogUtils.enabled;

    private static final String TAG = "MtbH5UrlParseLogUtil";

    private H5UrlClickParser() {

    }

    /**
     * 处理H5的点击事件埋点
     *
     * @param context   上下文对象
     * @param schemeUrl 目标 URL
     */
    public static void parseH5ClickUri(Context context, String pageId, Uri schemeUrl) {
        if (context == null || schemeUrl == null) {
            return;
        }

        String scheme = schemeUrl.getScheme();
        if (DEBUG) {
            LogUtils.info(TAG, "parseH5ClickUri schema : " + scheme);
        }

        // The comparison is exact and case-sensitive, so only the scheme spelled "mtcommand" is
        // reported.
        if (!SCHEME_MTCOMMAND.equals(scheme)) {
            if (DEBUG) {
                LogUtils.info(TAG, "parseH5ClickUri not meitu h5 url");
            }
            return;
        }

        // A missing query parameter yields null, which is copied into the event as is.
        String eventId = schemeUrl.getQueryParameter(KEY_EVENT_ID);
        String eventType = schemeUrl.getQueryParameter(KEY_EVENT_TYPE);
        String attributes = schemeUrl.getQueryParameter(KEY_ATTRIBUTES);

        if (DEBUG) {
            LogUtils.info(TAG, "parseH5ClickUri eventId=" + eventId + ",eventType=" + eventType + "," + "attributes : " + attributes);
        }

        Gson gson = new Gson();
        // attributes must be a JSON object with string values; when the parameter is missing, Gson
        // returns null for the null input and event_params stays null.
        HashMap<String, String> map = gson.fromJson(attributes, new TypeToken<HashMap<String, String>>() {

        }.getType());
        ClickEntity event = new ClickEntity();
        // Every event reported here gets this fixed page type and no ad network id.
        event.page_type = "3";
        event.page_id = pageId;
        event.ad_network_id = null;
        event.event_id = eventId;
        event.event_type = eventType;
        event.event_params = map;

        ReportCollector.click2(event);
    }
}
