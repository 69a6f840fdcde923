/*
 * Stores a loaded ad bundle and then caches its materials. downloadMaterial checks the LoadBean
 * and writes it through AdDataManager, inserting it on load step 1 and saving it on step 2. It
 * then hands off to downloadAdData, which passes each AdDataInfosBean to
 * MaterialCacheUtils.downloadMaterial2. Results come back per item through CacheCallback.
 * cacheAdData skips the checks and the storage step and caches a single item.
 */
package com.renvozo.business.ads.core.data.net.task;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;

/**
 * Ads load框架中对广告主逻辑素材的缓存
 */
public final class AdCacheReader {

    private static final String TAG = "AdsLoadHelper";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private AdCacheReader() {
    }

    /**
     * position is passed unchanged to storage and to every callback, so all items of one bundle
     * report the same index.
     */
    public static void downloadMaterial(int position, LoadBean loadBean, int loadStep, CacheCallback cacheListener) {

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] downloadMaterialAndUpdateDbForLoad position : " + position + ", loadStep = " + loadStep + ", loadBean = " + loadBean);
        }

        // Both ad_idea_id_infos and ad_data_infos must be non-empty. cacheListener is called here
        // without a null check, so it must not be null. Failure code -1001 marks this case.
        if (loadBean == null || CollectionUtils.isEmpty(loadBean.ad_idea_id_infos) || CollectionUtils.isEmpty(loadBean.ad_data_infos)) {

            // loadBean 或其广告数据为空
            if (DEBUG) {
                LogUtils.d(TAG, "downloadMaterial]downloadMaterialAndUpdateDbForLoad adData == null || adData.ad_data == null");
            }
            cacheListener.onFailed(position, null, -1001, System.currentTimeMillis());
            return;
        } else {
            if (loadStep == LoadTask.LoadState.LOAD_STEP_1) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[downloadMaterial] downloadMaterialAndUpdateDbForLoad, LoadStep.LOAD_1" + ", position : " + position + ", loadStep = " + loadStep);
                }
                AdDataManager.insertAdData(position, loadBean);
            } else if (loadStep == LoadTask.LoadState.LOAD_STEP_2) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[downloadMaterial] downloadMaterialAndUpdateDbForLoad, LoadStep.LOAD_2" + ", position : " + position + ", loadStep = " + loadStep);
                }
                AdDataManager.saveLoad2Db(position, loadBean);
            } else {
                if (DEBUG) {
                    LogUtils.e(TAG, "[downloadMaterial] downloadMaterialAndUpdateDbForLoad, LOAD TYPE ERROR" + ", position : " + position + ", loadStep = " + loadStep);
                }
                // Any loadStep other than LOAD_STEP_1 or LOAD_STEP_2 returns here without storing,
                // caching or calling cacheListener.
                return;
            }
        }

        if (DEBUG) {
            LogUtils.i(TAG, "[downloadMaterial] downloadMaterialAndUpdateDbForLoad" + ", position : " + position);
        }
        // Materials are cached only after the storage call has returned.
        downloadAdData(position, loadBean, cacheListener);

    }

    public static void downloadAdData(int position, LoadBean loadBean,
                                      CacheCallback cacheListener) {
        // Unlike downloadMaterial, only a null list fails here, with code -1000 and only when
        // cacheListener is non-null. An empty list simply makes no downloadMaterial2 calls.
        if (loadBean == null || loadBean.ad_data_infos == null) {
            if (cacheListener != null) {
                if (DEBUG) {
                    LogUtils.i(TAG, "[downloadMaterial] cacheListener.onCacheFailed" + ", position : " + position);
                }
                cacheListener.onFailed(position, null, -1000, System.currentTimeMillis());
            }
        } else {
            for (int i = 0; i < loadBean.ad_data_infos.size(); i++) {
                AdDataInfosBean adDataInfosBean = loadBean.ad_data_infos.get(i);
                if (DEBUG) {
                    LogUtils.i(TAG, "[downloadMaterial] downloadAdData" + " position : " + position + ", i : " + i + ", dataBean : " + adDataInfosBean);
                }
                // Each item is passed separately, carrying the shared position rather than the
                // loop index i.
                MaterialCacheUtils.downloadMaterial2(position, adDataInfosBean, cacheListener);
            }
        }
    }

    /**
     * 缓存素材列表
     *
     * @param index          下标
     * @param adDataInfos    素材列表
     * @param cacheListener  缓存回调
     */
    public static void cacheAdData(int index, AdDataInfosBean adDataInfos, CacheCallback cacheListener) {
        MaterialCacheUtils.downloadMaterial2(index, adDataInfos, cacheListener);
    }

    /**
     * onCached and onFailed carry the index given by the caller, the item (null for the
     * whole-bundle failures above) and a finish time in epoch milliseconds.
     */
    public interface CacheCallback {
        void onCached(int index, AdDataInfosBean adDataInfos, boolean cached, long finishTime);

        void onFailed(int index, AdDataInfosBean adDataInfos, int errorCode, long finishTime);
    }
}
