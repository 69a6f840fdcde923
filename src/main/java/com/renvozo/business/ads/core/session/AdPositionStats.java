/*
 * Keeps, per ad position id, the last prefetch record as a PrefetchInfo and, for MtDsp prefetches,
 * the returned AdDataInfosBean, in two static SparseArrays shared by every caller. The three
 * package-private save methods each build a PrefetchInfo from an AdLoadParams in their own way and
 * store it through put, so each new save replaces the earlier record for that position. get,
 * remove and clearAll read and clean up the records, and the MtDsp data has its own getMtDspCache
 * and clearMtDspCache.
 */
package com.renvozo.business.ads.core.session;

import android.util.SparseArray;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;

/**
 * 缓存的广告信息
 */

public class AdPositionStats {
    private static final String TAG = "AdsPrefetchCache";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 缓存的广告信息
     */
    private static SparseArray<PrefetchInfo> prefetchInfos = new SparseArray<>();

    /**
     * MtDsp 预缓存返回的广告数据
     */
    private static SparseArray<AdDataInfosBean> mtDspCache = new SparseArray<>();

    /**
     * 删除一个广告位的预缓存
     */
    public static synchronized void remove(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "delete put positionId = " + positionId);
        }
        // Only the PrefetchInfo is removed; the bean kept in mtDspCache for the position stays
        // until clearMtDspCache or clearAll.
        PrefetchInfo prefetchInfo = prefetchInfos.get(positionId);
        if (prefetchInfo != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "delete sale type = [" + prefetchInfo.getType() + "]");
            }
            prefetchInfos.delete(positionId);
        }
    }

    /**
     * 保存CPM广告预缓存或预展示请求记录
     *
     * @param adLoadParams AdLoadParams实例
     * @param dspName      广告名称
     * @param duration     超时时间
     */
    static void saveCpmPrefetch(AdLoadParams adLoadParams, String dspName, double duration) {
        if (DEBUG) {
            LogUtils.debug(TAG, "saveCpmPrefetchInfo  adLoadParams = " + adLoadParams);
        }

        // A null adLoadParams saves nothing; otherwise the record holds the cpmType, the dsp name
        // and the duration, with null ad and idea ids.
        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "saveCpmPrefetchInfo positionId = " + adLoadParams.getPositionId() + " dspName = " + dspName + " timeout = " + duration);
            }

            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getCpmType(), null, null, dspName, duration);
            prefetchInfo.setAdLoadParams(adLoadParams);
            put(adLoadParams.getPositionId(), prefetchInfo);
        }
    }

    /**
     * 保存互投广告预缓存或预展示请求记录
     *
     * @param adLoadParams AdLoadParams实例
     * @param date         预展示/预缓存日期
     */
    static void saveMtPrefetch(AdLoadParams adLoadParams, String date) {
        if (DEBUG) {
            LogUtils.debug(TAG, "saveMtPrefetchInfo  adLoadParams = " + adLoadParams);
        }

        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "saveMtPrefetchInfo positionId = " + adLoadParams.getPositionId() + " saleType = " + adLoadParams.getCpmType() + " adId = " + adLoadParams.getAdId() + " ideaId = " + adLoadParams.getIdeaId() + " date = " + date);
            }

            // Unlike the CPM record, this one holds the ad and idea ids, no dsp name and a
            // duration of 0.0, and it keeps the date as extra info.
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getCpmType(), adLoadParams.getAdId(), adLoadParams.getIdeaId(), null, 0.0);
            prefetchInfo.setAdLoadParams(adLoadParams);
            prefetchInfo.setExtraInfo(date);
            put(adLoadParams.getPositionId(), prefetchInfo);
        }
    }

    /**
     * 保存一个MtDsp广告预缓存或预展示请求记录
     *
     * @param adLoadParams AdLoadParams实例
     * @param date         预展示/预缓存日期
     * @param dataInfosBean  广告数据
     */
    static void saveMtDspPrefetch(AdLoadParams adLoadParams, String date, AdDataInfosBean dataInfosBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "saveMtDspPrefetchInfo  adLoadParams = " + adLoadParams);
        }

        if (adLoadParams != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "saveMtDspPrefetchInfo positionId = " + adLoadParams.getPositionId() + " saleType = " + adLoadParams.getCpmType() + " adId = " + adLoadParams.getAdId() + " ideaId = " + adLoadParams.getIdeaId() + " date = " + date);
            }

            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams.getCpmType(), adLoadParams.getAdId(), adLoadParams.getIdeaId(), null, 0.0);
            prefetchInfo.setAdLoadParams(adLoadParams);
            prefetchInfo.setExtraInfo(date);
            put(adLoadParams.getPositionId(), prefetchInfo);
            // The bean is stored as given, even if null, and replaces any earlier bean for the
            // position; getMtDspCache returns it later.
            mtDspCache.put(adLoadParams.getPositionId(), dataInfosBean);
        }
    }

    /**
     * 保存一个广告位预缓存广告信息
     *
     * @param positionId   代码位id
     * @param prefetchInfo 广告预缓存
     */
    public static synchronized void put(int positionId, PrefetchInfo prefetchInfo) {
        // A null record is ignored rather than stored, so any existing record for the position
        // survives.
        if (prefetchInfo == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "save ad PrefetchInfo is null. positionId = " + positionId);
            }
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "AdsPrefetchCache put positionId = [" + positionId + "], prefetchInfo = [" + prefetchInfo + "]");
        }
        // SparseArray.put replaces any record already kept for the position.
        prefetchInfos.put(positionId, prefetchInfo);
    }

    /**
     * 获取一个广告位预缓存广告信息
     *
     * @param positionId 代码位id
     * @return 广告缓存信息
     */
    public static synchronized PrefetchInfo get(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "PrefetchInfo.get(), positionId : " + positionId);
        }
        PrefetchInfo prefetchInfo = prefetchInfos.get(positionId);
        // Null means nothing was saved for the position or it was removed; the caller gets that
        // null.
        if (prefetchInfo == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "PrefetchInfo.get(), prefetchInfo == null, positionId : " + positionId);
            }
        }
        return prefetchInfo;
    }

    /**
     * 获取mtdsp 保存的广告缓存信息
     *
     * @return 获取不到会是null
     */
    static synchronized AdDataInfosBean getMtDspCache(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getMtDspCache() called with: positionId = [" + positionId + "]");
        }
        // Returns null when no bean was saved for the position or when null was saved.
        return mtDspCache.get(positionId);
    }

    /**
     * 清除已经保存的广告缓存信息
     */
    static synchronized void clearMtDspCache(int positionId) {
        if (DEBUG) {
            LogUtils.debug(TAG, "clearMtDspCache() called with: positionId = [" + positionId + "]");
        }
        mtDspCache.delete(positionId);
    }

    /**
     * 清除保存的广告位缓存
     */
    public static synchronized void clearAll() {
        if (DEBUG) {
            LogUtils.debug(TAG, "cleatALlCache() called");
        }
        // Both maps are cleared together, unlike remove, which touches only prefetchInfos.
        prefetchInfos.clear();
        mtDspCache.clear();
    }

}
