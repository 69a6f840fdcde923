/*
 * Counts how many times each ad action has been reported on a page and writes the running count
 * onto the report entity before it goes out. Counts live in static two-level maps: page id first,
 * then a key combining action, page, ad and idea. removePage drops one page's counters and
 * clearAll drops every page's. The maps are plain TreeMaps, and each count is held in an
 * AtomicInteger.
 */
package com.renvozo.business.ads.core.data.cache;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;
import com.renvozo.business.ads.common.LogUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdReportCountCache {

    public static final String TAG = "AdReportCountCache";
    protected static final boolean DEBUG = LogUtils.enabled;

    // 格式：page_id -> {ad_action-page_id-ad_id-ad_idea_id : 次数}
    private static final Map<String, Map<String, AtomicInteger>> actionCounts = new TreeMap<>();

    /**
     * Sets bigDataEntity.action_times to how many times this exact action, page, ad and idea
     * combination has been reported, this call included: the first report gives 1, the third gives
     * 3. Entities that are null or lack page_id, ad_id or ad_idea_id are left untouched.
     */
    public static void addAdReportCount2(BigDataEntity bigDataEntity) {
        if (DEBUG) {
            LogUtils.debug(TAG, "addAdReportCount() called with: bigDataEntity = [" + bigDataEntity + "]");
        }
        if (bigDataEntity == null || TextUtils.isEmpty(bigDataEntity.page_id)
                || TextUtils.isEmpty(bigDataEntity.ad_id) || TextUtils.isEmpty(bigDataEntity.ad_idea_id)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "addAdReportCount() called with: data invalid");
            }
            return;
        }
        // Example: action "click", page "p1", ad "a9", idea "i2" gives the key "click-p1-a9-i2".
        // ad_action is not checked, so a null action becomes the text "null" in the key.
        String key = bigDataEntity.ad_action + "-" + bigDataEntity.page_id + "-" + bigDataEntity.ad_id + "-" + bigDataEntity.ad_idea_id;
        // Any exception while updating the maps is swallowed and only printed in debug, so
        // action_times keeps whatever value was set before the failure.
        try {
            if (actionCounts.containsKey(bigDataEntity.page_id)) {
                Map<String, AtomicInteger> map = actionCounts.get(bigDataEntity.page_id);
                if (map.containsKey(key)) {
                    bigDataEntity.action_times = map.get(key).incrementAndGet();
                } else {
                    bigDataEntity.action_times = 1;
                    map.put(key, new AtomicInteger(bigDataEntity.action_times));
                }
            } else {
                // The first report for a page creates that page's inner map, seeded with this key
                // at 1.
                bigDataEntity.action_times = 1;
                Map<String, AtomicInteger> map = new TreeMap<>();
                map.put(key, new AtomicInteger(bigDataEntity.action_times));
                actionCounts.put(bigDataEntity.page_id, map);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.printException(e);
            }
        }
    }

    /**
     * Dropping a page's map means the next report there restarts at 1.
     */
    public static void removePage(String pageId) {
        actionCounts.remove(pageId);
    }

    public static void clearAll() {
        actionCounts.clear();
    }
}
