/*
 * Takes the JSON body of a preload response and turns it into stored index rows, downloaded ad
 * data and cached material files. parseAndSavePreload is the only entry point. It parses the body,
 * then walks ad_index_infos down three nesting levels through parseAdInfo, parseAdIdInfo and
 * parseAdIdeaIdInfo, inserting one index row per creative id. It then handles ad_data_infos,
 * optionally prunes old rows, and finally fetches fallback resources. The three private parsers
 * share one mutable AdIndexInfoDB per index entry, plus a list of existing rows to keep that is
 * null unless pruning was requested.
 */
package com.renvozo.business.ads.core.data.bean;

import com.google.gson.Gson;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.AdDataDBManager;
import com.renvozo.business.ads.core.data.AdDataManager;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdFallBackInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIndexInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdInfoBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields are named after the response's keys and are filled by AdDataManager2.parseJson;
 * any of the three lists may be null or empty, and each is then skipped.
 */
public final class PreloadBean extends BaseBean {
    private static final long serialVersionUID = 5613184262043637363L;

    private static final String TAG = "PreloadBean";

    public List<AdDataInfosBean> ad_data_infos; // 创意id对应的信息列表

    public List<AdIndexInfoBean> ad_index_infos; //该广告请求参数对应的创意信息列表

    public List<AdFallBackInfoBean> ad_fallback_infos; // 广告位对应的垫片资源

    /**
     * 解析预拉取返回数据，进行解析处理，并预拉取所包含的广告信息，包括广告数据，广告素材，广告对应的垫片资源
     *
     * @param response 预拉取返回数据
     * @param isDbMiss 是否删除不在本次预拉取数据中的旧数据
     */
    public static void parseAndSavePreload(String response, boolean isDbMiss) {
        if (DEBUG) {
            LogUtils.d(TAG, "parseAndSavePreload response：" + response);
        }
        // When parsing yields null the call returns before any table is read or changed.
        PreloadBean preloadBean = AdDataManager2.parseJson(response, PreloadBean.class);
        if (preloadBean == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAndSavePreload preloadBean ========= null");
            }
            return;
        }
        //indexdb旧数据
        List<AdIndexInfoDB> originAllAdIndexList = AdIndexInfoDBManager.getAll();
        // data表旧数据
        List<AdDataDB> originAllAdDataList = AdDataDBManager.getAdDataAll();
        // These keep-lists stay null unless isDbMiss is true, and that null is what tells
        // parseAdIdeaIdInfo to skip its lookup of existing rows.
        List<AdIndexInfoDB> originNotDeleteAdIndexList = null;
        List<AdDataDB> originNotDeleteAdDataList = null;
        if (isDbMiss) {
            originNotDeleteAdIndexList = new ArrayList<>();
            originNotDeleteAdDataList = new ArrayList<>();
        }

        if (DEBUG) {
            LogUtils.d(TAG, "parseAndSavePreload preloadBean:" + preloadBean.toString());
        }
        List<AdDataInfosBean> infosBeanList = preloadBean.ad_data_infos;
        List<AdIndexInfoBean> indexInfoBeanList = preloadBean.ad_index_infos;
        List<AdFallBackInfoBean> fallBackInfoList = preloadBean.ad_fallback_infos;
        // ad_index_info
        if (!CollectionUtils.isEmpty(indexInfoBeanList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "indexInfoBeanList indexInfoBeanList.size()：" + indexInfoBeanList.size());
            }
            //解析 ad_index_infos
            for (AdIndexInfoBean adIndexInfoBean : indexInfoBeanList) {
                // A fresh row object per index entry; fields set on it at the outer levels carry
                // into every insert made beneath it.
                parseAdInfo(adIndexInfoBean, new AdIndexInfoDB(), originNotDeleteAdIndexList);
            }
        }

        // 直接解析ad_data_infos
        if (!CollectionUtils.isEmpty(infosBeanList)) {
            //保存ad_data_infos
            if (DEBUG) {
                LogUtils.d(TAG, "infosBeanLis infosBeanList.size()：" + infosBeanList.size());
            }
            // Read once for the whole loop; only the text 4G, compared ignoring case, triggers the
            // per-creative 4G check below.
            String networkType = NetworkUtils.getNetworkType(GlobalAdConfig.getApplication(), "4G");
            for (AdDataInfosBean adDataInfosBean : infosBeanList) {
                if (adDataInfosBean != null) {
                    // The existing row is looked up before any skip, so when pruning it is kept
                    // even if this creative is later skipped for 4G or as unchanged.
                    AdDataDB adDataDB = AdDataDBManager.getAdDataByKey(adDataInfosBean.ad_idea_id);
                    //标记adData
                    if (isDbMiss && originNotDeleteAdDataList != null && adDataDB != null) {
                        originNotDeleteAdDataList.add(adDataDB);
                    }
                    // 根据ad_idea_id是否支持4g预拉取素材
                    if (networkType.equalsIgnoreCase("4G")) {
                        // 当前是4g网络，判断该请求程序是否需要预拉取
                        if (DEBUG) {
                            LogUtils.d(TAG, "[PreloadTest] Current net is 4G");
                        }
                        // On 4G a creative whose setting disallows 4G material preload is skipped
                        // entirely: neither its web resources nor its ad data are fetched.
                        if (!AdDataManager.isMaterialPreload4G(adDataInfosBean.ad_idea_id)) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[PreloadTest] Current net is 4G and not support preload, abort download material list" + " for ad_idea_id = " + adDataInfosBean.ad_idea_id);
                            }
                            continue;
                        }
                    }
                    // Only resources not already cached are downloaded, and this happens before
                    // the unchanged-data check, so missing files are fetched again even when
                    // ad_data itself has not changed.
                    List<String> webResources = MaterialCacheUtils.getNotCachedWebResources(adDataInfosBean.webresource);
                    if (DEBUG) {
                        LogUtils.d(TAG, "webResource = " + webResources);
                    }
                    // 下载资源
                    if (!CollectionUtils.isEmpty(webResources)) {
                        MaterialCacheUtils.downloadNativeMaterial(webResources);
                    }
                    //adData
                    if (adDataDB != null && adDataDB.getAdData() != null && adDataDB.getAdData().equals(new Gson().toJson(
                            adDataInfosBean.ad_data))) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "parseAndSavePreload 该创意Id对应的数据已存在，不需要重复下载");
                        }
                        continue;
                    }
                    adDataInfosBean.isPreload = true;
                    //下载素材
                    MaterialCacheUtils.downloadAdData(adDataInfosBean);
                }
            }
        }

        //删除indexdb 不在新预加载数据中的旧数据
        if (isDbMiss && !CollectionUtils.isEmpty(originAllAdIndexList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAndSavePreload originAllAdIndexList.size ==== " + originAllAdIndexList.size());
            }
            if (!CollectionUtils.isEmpty(originNotDeleteAdIndexList)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "parseAndSavePreload originNotDeleteAdIndexList.size ==== " + originNotDeleteAdIndexList
                            .size());
                }
                originAllAdIndexList.removeAll(originNotDeleteAdIndexList);
            }
            AdIndexInfoDBManager.deleteList(originAllAdIndexList);
        }

        //删除adData 不在新预加载数据中的旧数据
        if (isDbMiss && !CollectionUtils.isEmpty(originAllAdDataList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAndSavePreload originAllAdDataList.size ==== " + originAllAdDataList.size());
            }
            if (!CollectionUtils.isEmpty(originNotDeleteAdDataList)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "parseAndSavePreload originNotDeleteAdDataList.size ==== " + originNotDeleteAdDataList
                            .size());
                }
                originAllAdDataList.removeAll(originNotDeleteAdDataList);
            }
            AdDataDBManager.deleteAdDataList(originAllAdDataList);
        }

        // Fallback resources are fetched regardless of network type and of isDbMiss, and this
        // method inserts no row for them.
        if (!CollectionUtils.isEmpty(fallBackInfoList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAndSavePreload fallBackInfoList = " + fallBackInfoList);
            }
            //保存ad_fallback_infos
            for (AdFallBackInfoBean fallBackInfoBean : fallBackInfoList) {
                if (fallBackInfoBean != null) {
                    List<String> resource = MaterialCacheUtils.getNotCachedWebResources(fallBackInfoBean.resource);
                    if (DEBUG) {
                        LogUtils.d(TAG, "resource = " + resource);
                    }
                    if (!CollectionUtils.isEmpty(resource)) {
                        MaterialCacheUtils.downloadNativeMaterial(resource);
                    }
                }
            }
        }

    }


    /**
     * First level: for each ad_info item the shared row gets its date and the entry's position id,
     * then descends; a null entry or empty ad_info inserts nothing.
     */
    private static void parseAdInfo(AdIndexInfoBean adIndexInfoBean, AdIndexInfoDB adIndexInfoDB, List<AdIndexInfoDB>
            updateIdAdDatas) {
        if (adIndexInfoBean == null || CollectionUtils.isEmpty(adIndexInfoBean.ad_info)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAdInfo adIndexInfoBean.ad_info  ===== isEmpty");
            }
            return;
        }
        for (AdInfoBean adInfoBean : adIndexInfoBean.ad_info) {
            adIndexInfoDB.setDate(adInfoBean.date);
            adIndexInfoDB.setPositionId(adIndexInfoBean.positionid);
            parseAdIdInfo(adInfoBean, adIndexInfoDB, updateIdAdDatas);
        }
    }

    /**
     * Second level: copies the ad id, daily flag, sale type and network id into the shared row for
     * each ad_id_infos item and descends; a null or empty list ends this branch without an insert.
     */
    private static void parseAdIdInfo(AdInfoBean adInfoBean, AdIndexInfoDB adIndexInfoDB, List<AdIndexInfoDB>
            updateIdAdDatas) {
        if (adInfoBean == null || CollectionUtils.isEmpty(adInfoBean.ad_id_infos)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAdIdInfo adInfoBean.ad_id_infos  ===== isEmpty");
            }
            return;
        }
        for (AdIdInfosBean adIdInfosBean : adInfoBean.ad_id_infos) {
            adIndexInfoDB.setAdId(adIdInfosBean.ad_id);
            adIndexInfoDB.setIsDailyAd(adIdInfosBean.is_daily_ad);
            adIndexInfoDB.setAdSaleType(adIdInfosBean.ad_sale_type);
            adIndexInfoDB.setAdNetworkId(adIdInfosBean.ad_network_id);
            parseAdIdeaIdInfo(adIdInfosBean, adIndexInfoDB, updateIdAdDatas);
        }
    }

    /**
     * @param updateIdAdDatas 要覆盖的adIndexInfoDB
     */
    private static void parseAdIdeaIdInfo(AdIdInfosBean adIdInfosBean, AdIndexInfoDB adIndexInfoDB, List<AdIndexInfoDB> updateIdAdDatas) {
        if (adIdInfosBean == null || CollectionUtils.isEmpty(adIdInfosBean.ad_idea_id_infos)) {
            if (DEBUG) {
                LogUtils.d(TAG, "parseAdIdeaIdInfo adIdInfosBean.ad_idea_id_infos  ===== isEmpty");
            }
            return;
        }
        for (AdIdeaIdInfosBean adIdeaIdInfosBean : adIdInfosBean.ad_idea_id_infos) {
            // The old row is looked up by position id, date, ad id and the new creative id before
            // the shared row's creative id is overwritten, and recorded so pruning keeps it.
            if (updateIdAdDatas != null) {
                //先获取，旧的adIndexInfoDB
                AdIndexInfoDB oldAdIndexInfoDB = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(adIndexInfoDB.getPositionId(), adIndexInfoDB.getDate(), adIndexInfoDB.getAdId(), adIdeaIdInfosBean.ad_idea_id);
                if (oldAdIndexInfoDB != null) {
                    updateIdAdDatas.add(oldAdIndexInfoDB);
                }
            }

            adIndexInfoDB.setAdIdeaId(adIdeaIdInfosBean.ad_idea_id);
            AdDataManager.fillIndexInfo(adIdeaIdInfosBean, adIndexInfoDB);
            // save into database
            AdIndexInfoDBManager.insert(adIndexInfoDB);
        }
    }
}
