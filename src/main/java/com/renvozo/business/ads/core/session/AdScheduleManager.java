/*
 * Caches one AdSchedule per ad position in memory and mirrors it as JSON to preferences through
 * AdDataManager2.PreferenceHelper, under one key per position. put writes both copies, get reads
 * memory first and falls back to the stored JSON, and remove clears both. updateSchedule builds
 * the schedule from the LoadBean returned by a load request.
 */
package com.renvozo.business.ads.core.session;

import android.util.SparseArray;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.LoadBean;

/**
 * 记录每个广告位的售卖信息
 *
 */

public class AdScheduleManager {

    private static final String TAG = "AdsScheduleCache";
    private static final boolean DEBUG = LogUtils.enabled;

    private static SparseArray<AdSchedule> scheduleCache = new SparseArray<>();

    public static synchronized void remove(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "delete put positionId = " + positionId);
        }
        scheduleCache.delete(positionId);
        // The stored value is overwritten with an empty string rather than deleted;
        // AdSchedule.fromJson turns empty text into null, so a later get finds nothing.
        AdDataManager2.PreferenceHelper.putString(spKey(positionId), "");
    }

    public static synchronized void put(int positionId, AdSchedule adSchedule) {
        if (adSchedule == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "save ad schedule is null. positionId = " + positionId);
            }
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "ScheduleCache put positionId = " + positionId + " adSchedule = " + adSchedule);
        }
        scheduleCache.put(positionId, adSchedule);
        saveToSp(adSchedule);
    }

    public static synchronized AdSchedule get(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "AdSchedule.get(), positionId : " + positionId);
        }
        AdSchedule adSchedule = scheduleCache.get(positionId);
        if (adSchedule == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "AdSchedule.get(), adSchedule == null, positionId : " + positionId);
            }
            // The loaded value is put even when it is null; because SparseArray.get returns null
            // for both a stored null and a missing key, later calls read preferences again until a
            // schedule exists.
            adSchedule = loadFromSp(positionId);
            scheduleCache.put(positionId, adSchedule);
        }
        return adSchedule;
    }

    private static void saveToSp(AdSchedule adSchedule) {
        if (adSchedule == null) {
            return;
        }
        String key = spKey(adSchedule.getPositionId());
        String json = adSchedule.toString();
        AdDataManager2.PreferenceHelper.putString(key, json);
    }

    private static AdSchedule loadFromSp(int positionId) {
        String key = spKey(positionId);
        String json = AdDataManager2.PreferenceHelper.getString(key, "");
        return AdSchedule.fromJson(json);
    }

    private static String spKey(int positionId) {
        // Example: position 12 gives the key sp_ad_schedule12.
        return "sp_ad_schedule" + positionId;
    }


    public static void updateSchedule(int positionId, LoadBean loadBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "updateSchedule positionId = " + positionId + ", ad_sale_type = " + loadBean.ad_sale_type);
        }
        AdSchedule adSchedule = null;
        // For sale type 3 the schedule holds the priority list from third_cpm_info; for any other
        // type it holds the single ad_id. loadBean must not be null.
        if (loadBean.ad_sale_type != 3) {
            if (DEBUG) {
                LogUtils.debug(TAG, "updateSchedule position : " + positionId + ", ad_id = " + loadBean.ad_id);
            }
            adSchedule = new AdSchedule(positionId, loadBean.ad_sale_type, loadBean.ad_id);
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "updateSchedule position : " + positionId + ", third_cpm_info = " + loadBean.third_cpm_info);
            }
            // Without third_cpm_info the schedule stays null and put ignores it, so the schedule
            // already stored for the position is kept.
            if (loadBean.third_cpm_info != null) {
                adSchedule = new AdSchedule(positionId, loadBean.ad_sale_type, loadBean.third_cpm_info.priority);
            }
        }
        AdScheduleManager.put(positionId, adSchedule);
    }

}
