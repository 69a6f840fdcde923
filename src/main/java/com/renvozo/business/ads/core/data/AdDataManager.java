/*
 * Persists and filters ad data in local tables: index rows keyed by position, date, ad id and idea
 * id (AdIndexInfoDBManager), serialized payloads keyed by idea id (AdDataDBManager) and DSP
 * priority lists (AdPriorityDBManager). List fields are flattened into strings on write, show
 * times joined by commas and tracking URLs by TRACKING_SEPARATOR, and inShowTime and
 * getTrackingList split them back, so writers and readers must agree on the separators.
 * saveLoad2Db refreshes the index rows for one load response, getS2sData rebuilds a payload, and
 * getEligibleAdInfoList filters index rows while deleting orphaned or expired ones.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告数据库管理
 */
public class AdDataManager {

    private static final String TAG = "AdDBManager";
    /**
     * Read once at class initialization; every debug log below checks this copy, so a later change
     * to LogUtils.enabled has no effect here.
     */
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Joins tracking URLs on write and is passed to String.split on read; it holds no regex
     * metacharacters, so it splits literally, e.g. "a, ,b, ," gives [a, b] because split drops the
     * trailing empty piece.
     */
    private static final String TRACKING_SEPARATOR = ", ,";

    /**
     * Inserts one index row per non-null idea without removing stale rows, unlike saveLoad2Db;
     * returns early on a null bean or an empty idea list. One AdIndexInfoDB is reused: the shared
     * position, date, ad id, sale type and network id are set once, and each pass overwrites the
     * idea id and joined strings before inserting.
     */
    public static void insertAdData(int adPositionId, LoadBean loadBean) {
        if (loadBean == null) {
            if (DEBUG) {
                LogUtils.warn(TAG, "loadBean is null!");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "insertAdData positionId = " + adPositionId + " response: ad_sale_type=" +
                    loadBean.ad_sale_type + " ad_id=" + loadBean.ad_id);

        }

        List<AdIdeaIdInfosBean> ad_idea_id_infos = loadBean.ad_idea_id_infos;
        if (CollectionUtils.isEmpty(ad_idea_id_infos)) {
            return;
        }

        AdIndexInfoDB adIndexInfoDB = new AdIndexInfoDB();
        adIndexInfoDB.setPositionId(adPositionId);
        adIndexInfoDB.setDate(loadBean.date);
        adIndexInfoDB.setAdId(loadBean.ad_id);
        adIndexInfoDB.setAdSaleType(loadBean.ad_sale_type);
        adIndexInfoDB.setAdNetworkId(loadBean.ad_network_id);
        for (AdIdeaIdInfosBean ideaInfo : ad_idea_id_infos) {
            if (ideaInfo == null) {
                continue;
            }
            adIndexInfoDB.setAdIdeaId(ideaInfo.ad_idea_id);
            fillIndexInfo(ideaInfo, adIndexInfoDB);
            AdIndexInfoDBManager.insert(adIndexInfoDB);
        }
    }

    /**
     * Flattens show times, impression tracking URLs and click tracking URLs onto the row, each
     * item followed by its separator, e.g. show_times [100-200, 300-400] gives "100-200,300-400,".
     * A null or empty list yields an empty string, so all three fields are always overwritten;
     * ideaInfo must be non-null, and both callers skip null entries.
     */
    public static void fillIndexInfo(AdIdeaIdInfosBean ideaInfo, AdIndexInfoDB adIndexInfoDB) {
        StringBuilder showTimeAll = new StringBuilder();
        StringBuilder trackingUrlAll = new StringBuilder();
        StringBuilder clickTrackingUrlAll = new StringBuilder();
        List<String> show_times = ideaInfo.show_times;
        if (!CollectionUtils.isEmpty(show_times)) {
            for (String s : show_times) {
                showTimeAll.append(s).append(",");
            }
        }

        List<String> tracking_url = ideaInfo.tracking_url;
        if (!CollectionUtils.isEmpty(tracking_url)) {
            for (String s : tracking_url) {
                trackingUrlAll.append(s).append(TRACKING_SEPARATOR);
            }
        }

        List<String> click_tracking_url = ideaInfo.click_tracking_url;
        if (!CollectionUtils.isEmpty(click_tracking_url)) {
            for (String s : click_tracking_url) {
                clickTrackingUrlAll.append(s).append(TRACKING_SEPARATOR);
            }
        }
        adIndexInfoDB.setShowTime(showTimeAll.toString());
        adIndexInfoDB.setTrackingUrl(trackingUrlAll.toString());
        adIndexInfoDB.setClickTrackingUrl(clickTrackingUrlAll.toString());
    }

    /**
     * The video duration is computed before the try block; the JSON, idea id and cache_expires are
     * set inside it, and any exception there, such as a null ad_data when reading cache_expires,
     * is swallowed and logged only in debug, so nothing is inserted.
     */
    public static void insertAdDataInfo(AdDataInfosBean adDataInfosBean) {
        if (adDataInfosBean == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "insertAdDataInfo " + "  ad_idea_id=" + adDataInfosBean.ad_idea_id);
        }

        AdDataDB adDataDB = new AdDataDB();
        if (DEBUG) {
            LogUtils.debug(TAG, "[getVideoDuration] insert ad data = " + adDataInfosBean);
        }
        adDataDB.setVideoDuration(MaterialCacheUtils.getVideoDuration(adDataInfosBean.ad_data));

        try {
            Gson gson = new Gson();
            adDataDB.setAdData(gson.toJson(adDataInfosBean.ad_data));
            adDataDB.setAdIdeaId(adDataInfosBean.ad_idea_id);
            adDataDB.setCacheExpires(adDataInfosBean.ad_data.cache_expires);
            if (DEBUG) {
                LogUtils.debug(TAG, "[getVideoDuration] insert adDataDb = " + adDataDB);
            }
            AdDataDBManager.insertAdData(adDataDB);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.debug(TAG, "AdDbManager insertAdDataInfo adDataInfosBean = " + adDataInfosBean + " exception = " + e.toString());
            }
        }
    }

    /**
     * 根据创意Id判断广告是否允许在4g下预加载素材
     *
     * @return true 允许在4g下载素材 false 不允许在4g下载素材
     */
    public static boolean isMaterialPreload4G(String ideaId) {
        // An idea can sit under several positions; the result is true as soon as any position's
        // setting allows 4G preload, and false when none does or no rows exist. Null rows are
        // skipped.
        List<AdIndexInfoDB> adIndexInfoDBList = AdIndexInfoDBManager.getByIdeaId(ideaId);
        if (!CollectionUtils.isEmpty(adIndexInfoDBList)) {
            // 容错处理
            for (AdIndexInfoDB adIndexInfoDB : adIndexInfoDBList) {
                if (adIndexInfoDB == null) {
                    continue;
                }
                if (AdDataManager2.SettingsManager.isMaterialPreload4G(adIndexInfoDB.getPositionId())) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isMaterialPreload4GFromeIdeaId该创意所在广告位允许4g下载 ======= true");
                    }
                    return true; //只要有一个广告位允许就返回true
                }
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "isMaterialPreload4GFromeIdeaId该创意所在广告位允许4g下载 ======= false");
            }
            return false;
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "isMaterialPreload4GFromeIdeaId根据该创意Id找到的广告信息为空");
            }
            return false;
        }
    }

    /**
     * 存储广告平台优先级列表
     *
     * @param adPositionId 广告位ID
     * @param priority     优先级列表
     */
    public static void savePriority(int adPositionId, List<String> priority) {
        // A null or empty list writes nothing; otherwise items are joined with a trailing comma,
        // e.g. [a, b] becomes "a,b,", and one row is inserted for the position.
        if (CollectionUtils.isEmpty(priority)) {
            return;
        }
        AdPriorityDB priorityDB = new AdPriorityDB();
        priorityDB.setPositionId(adPositionId);
        StringBuilder priorityAll = new StringBuilder();
        for (String s : priority) {
            priorityAll.append(s).append(",");
        }
        priorityDB.setPriority(priorityAll.toString());
        if (DEBUG) {
            LogUtils.debug(TAG, "savePriorityToDB插入优先级列表 priority:" + priorityDB.getPriority() + " positionId = " + adPositionId);
        }
        AdPriorityDBManager.insert(priorityDB);
    }

    /**
     * 保存返回来的广告信息
     */
    public static void saveLoad2Db(final int adPositionId, LoadBean loadBean) {
        // loadBean must be non-null: its date and ad_id are read at the query below whether or not
        // debug logging is on.
        if (DEBUG) {
            LogUtils.debug(TAG, "saveLoad2Db position = " + adPositionId + " response.ad_id = " + loadBean.ad_id);
        }

        // Rows already stored for this key; whatever remains here after the loop is deleted. With
        // stored ideas A and B and a response of B and C, B and C are inserted, B's old row is
        // spared and A is deleted.
        List<AdIndexInfoDB> originAllAdIndexList = AdIndexInfoDBManager.getByPositionIdDateAndAdId(adPositionId, loadBean.date, loadBean.ad_id);

        // This one object is reused for every idea, so a daily-ad flag set from the first stored
        // row (the only row checked) is carried by every inserted row.
        AdIndexInfoDB adIndexInfoDB = new AdIndexInfoDB();
        //    如果原有广告是每日推荐广告，则标记
        if (CollectionUtils.isEmpty(originAllAdIndexList) == false && originAllAdIndexList.get(0).getIsDailyAd() == 1) {
            if (DEBUG) {
                LogUtils.debug(TAG, "updateDbForLoad2  TYPE_IS_DAILY_AD  positionId:" + adPositionId + " loadBean.date:" + loadBean.date + " loadBean.ad_id" + loadBean.ad_id);
            }
            adIndexInfoDB.setIsDailyAd(1);
        }

        List<AdIndexInfoDB> originNotDeleteAdIndexList = new ArrayList<>();

        adIndexInfoDB.setPositionId(adPositionId);
        adIndexInfoDB.setDate(loadBean.date);
        adIndexInfoDB.setAdId(loadBean.ad_id);
        adIndexInfoDB.setAdSaleType(loadBean.ad_sale_type);
        adIndexInfoDB.setAdNetworkId(loadBean.ad_network_id);

        if (CollectionUtils.isEmpty(loadBean.ad_idea_id_infos) == false) {
            for (AdIdeaIdInfosBean ideaInfo : loadBean.ad_idea_id_infos) {
                if (ideaInfo == null) {
                    continue;
                }
                // A stored row for the same idea is remembered so the cleanup spares it; the new
                // row is inserted either way.
                AdIndexInfoDB originDbAdIndexInfo = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(adPositionId, loadBean.date, loadBean.ad_id, ideaInfo.ad_idea_id);
                if (originDbAdIndexInfo != null) {
                    originNotDeleteAdIndexList.add(originDbAdIndexInfo);
                }
                adIndexInfoDB.setAdIdeaId(ideaInfo.ad_idea_id);
                fillIndexInfo(ideaInfo, adIndexInfoDB);
                AdIndexInfoDBManager.insert(adIndexInfoDB);
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "updateDbForLoad2 originNotDeleteAdIndexList.size ==== " + originNotDeleteAdIndexList.size()
                    + " originAllAdIndexList.size " + originAllAdIndexList.size());
        }
        // removeAll matches by AdIndexInfoDB.equals. If the response has no usable ideas, every
        // stored row for the key is deleted.
        originAllAdIndexList.removeAll(originNotDeleteAdIndexList);
        AdIndexInfoDBManager.deleteList(originAllAdIndexList);
    }

    /**
     * 根据adIdeaId在AdDataDB中获取广告信息
     */
    public static AdDataInfosBean getS2sData(String adIdeaId) {
        // Returns null when no row exists, when the JSON parses to null or when it is malformed
        // (JsonSyntaxException). On success the idea id comes from the row, and ad_data.duration
        // is replaced by the stored video duration rather than kept from the JSON.
        if (DEBUG) {
            LogUtils.debug(TAG, "getS2sData 解析AdDataDB adIdeaId : " + adIdeaId);
        }

        AdDataDB adData = AdDataDBManager.getAdDataByKey(adIdeaId);
        if (adData == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getS2sData adData is null. adIdeaId " + adIdeaId);
            }
            return null;
        }
        AdDataInfosBean adDataInfosBean = null;
        try {
            if (DEBUG) {
                LogUtils.debug(TAG, "getS2sData adData is not null 解析AdDataDB adIdeaId " + adIdeaId);
            }
            adDataInfosBean = new AdDataInfosBean();
            Gson gson = new Gson();
            AdsInfoBean adsInfoBean = gson.fromJson(adData.getAdData(), AdsInfoBean.class);
            if (adsInfoBean != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "adsInfoBean is not null. adIdeaId " + adIdeaId);
                }
                adDataInfosBean.ad_data = adsInfoBean;
                adDataInfosBean.ad_idea_id = adData.getAdIdeaId();
                adDataInfosBean.ad_data.duration = adData.getVideoDuration();
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "adsInfoBean is null. adIdeaId " + adIdeaId);
                }
                adDataInfosBean = null;
            }

        } catch (JsonSyntaxException exception) {
            LogUtils.printException(exception);
            if (DEBUG) {
                LogUtils.debug(TAG, "getS2sData 解析AdDataDB失败adIdeaId " + adIdeaId);
            }
            adDataInfosBean = null;
        }
        return adDataInfosBean;
    }

    /**
     * True when the current second lies strictly inside any stored start-end window. From
     * "100-200,300-400," split drops the trailing empty piece; at 150 the first window matches, at
     * 200 neither does because both bounds are exclusive. Pieces that do not give exactly two
     * parts are skipped; a non-numeric part makes Long.parseLong throw NumberFormatException,
     * which is not caught here.
     */
    public static boolean inShowTime(AdIndexInfoDB adIndexInfo) {
        if (adIndexInfo == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "inShowTime adIndexInfo ======== null");
            }
            return false;
        }

        String showTimeAll = adIndexInfo.getShowTime();
        if (DEBUG) {
            LogUtils.debug(TAG, "inShowTime  showTimeAll = " + showTimeAll);
        }
        if (TextUtils.isEmpty(showTimeAll) == false) {
            String[] split = showTimeAll.split(",");
            if (!CollectionUtils.isEmpty(split)) {
                for (String s : split) {
                    String[] showTime = s.split("-");
                    if (CollectionUtils.isEmpty(showTime) || showTime.length != 2) {
                        continue;
                    }

                    long start = Long.parseLong(showTime[0]);
                    long end = Long.parseLong(showTime[1]);
                    long curTimeSeconds = TimeUtils.getCurrentTimeSeconds();
                    if (start < curTimeSeconds && end > curTimeSeconds) {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "inShowTime  当前时间在展示时间内 ==== true");
                        }
                        return true;
                    }
                }
            }
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "inShowTime 当前时间在展示时间内 ==== false");
        }
        return false;
    }

    /**
     * Reverses the TRACKING_SEPARATOR join from fillIndexInfo; never returns null, and null or
     * empty input gives an empty list.
     */
    private static List<String> getTrackingList(String trackingListAll) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getTrackingList trackingUrl: " + trackingListAll);
        }
        List<String> trackingUrl = new ArrayList<>();
        if (TextUtils.isEmpty(trackingListAll) == false) {
            Collections.addAll(trackingUrl, trackingListAll.split(TRACKING_SEPARATOR));
        }
        return trackingUrl;
    }

    /**
     * 替换广告数据中的tracking信息
     */
    public static void replaceTrackingInfo(AdsInfoBean adData, String trackingUrlAll, String clickTrackingUrlAll) {
        // Replaces the ad-level tracking_url and each element's click_tracking_url with lists
        // parsed from stored strings, but only when the parsed list is non-empty, so an empty
        // stored string keeps the payload's own URLs. The ad-level replacement happens first and
        // stays applied even when the method returns early on an empty click list.
        if (DEBUG) {
            LogUtils.debug(TAG, "replaceTrackingInfo trackingUrlAll:" + trackingUrlAll + " clickTrackingUrlAll" + clickTrackingUrlAll);
        }

        if (adData == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "replaceTrackingInfo adData == null");
            }
            return;
        }
        List<String> trackingUrl = getTrackingList(trackingUrlAll);
        if (CollectionUtils.isEmpty(trackingUrl) == false) {
            if (DEBUG) {
                LogUtils.debug(TAG, "CollectionUtils.isEmpty(trackingUrl) trackingUrl.size():" + trackingUrl.size());
            }
            adData.tracking_url = trackingUrl;
        }
        if (adData.render_info != null) {
            if (CollectionUtils.isEmpty(adData.render_info.elements) == false) {
                List<String> clickTrackingUrl = getTrackingList(clickTrackingUrlAll);
                if (CollectionUtils.isEmpty(clickTrackingUrl)) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "CollectionUtils.isEmpty(clickTrackingUrl)  ====   true");
                    }
                    return;
                }
                for (RenderInfoBean.ElementsBean element : adData.render_info.elements) {
                    if (element == null) {
                        continue;
                    }
                    // Every element receives the same list instance, so a change to one element's
                    // list shows in all of them.
                    element.click_tracking_url = clickTrackingUrl;
                }
            }
        }
    }

    /**
     * 过滤出符合条件的AdIndexInfoList
     * eg：1、创意ID对应物料存在 2、广告素材缓存未过期 3、在展示时间内
     */
    public static List<AdIndexInfoDB> getEligibleAdInfoList(List<AdIndexInfoDB> dbAdIndexInfoList) {
        // Returns null, not an empty list, for null or empty input. Filtering also cleans the
        // tables: a row whose payload is missing is deleted, a row whose payload has expired or
        // whose resources are not all cached is deleted together with the payload, and a valid row
        // outside its show time is skipped but kept.
        List<AdIndexInfoDB> adIndexInfoDBList = null;
        if (CollectionUtils.isEmpty(dbAdIndexInfoList)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getEligibleAdInfoList dbAdIndexInfoList is null");
            }
        } else {
            adIndexInfoDBList = new ArrayList<>(dbAdIndexInfoList.size());
            for (AdIndexInfoDB adIndexInfo : dbAdIndexInfoList) { // 1、创意ID对应物料存在  2、广告素材缓存未过期
                if (adIndexInfo == null) {
                    continue;
                }

                AdDataDB dbAdData = AdDataDBManager.getAdDataByKey(adIndexInfo.getAdIdeaId());
                if (dbAdData == null) { // 广告信息不存在了
                    AdIndexInfoDBManager.delete(adIndexInfo);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "getEligibleAdInfoList 该广告信息对应的创意不存在 positionId:" + adIndexInfo.getPositionId() + " adId:" + adIndexInfo.getAdId()
                                + " adIndexInfo.getAdIdeaId():" + adIndexInfo.getAdIdeaId());
                    }
                    continue;
                }
                String adData = dbAdData.getAdData();             // 解析创意中json数据

                // Expiry is inclusive: with cache_expires 1000 the payload is still valid at
                // second 1000 and counts as expired at 1001.
                if (dbAdData.getCacheExpires() >= TimeUtils.getCurrentTimeSeconds()           // 未过期
                        && MaterialCacheUtils.isResourcesCached(JsonParser2.fromJson2(adData, AdsInfoBean.class))) { //物料已经缓存
                    if (inShowTime(adIndexInfo)) { // 广告是否在展示时间段内
                        if (DEBUG) {
                            LogUtils.debug(TAG, "getEligibleAdInfoList 该广告信息对应的创意未过期 add to list" + "positionId:" + adIndexInfo.getPositionId() + " adId:"
                                    + adIndexInfo.getAdId() + " ideaId:" + dbAdData.getAdIdeaId());
                        }
                        adIndexInfoDBList.add(adIndexInfo);
                    }
                } else {
                    AdIndexInfoDBManager.delete(adIndexInfo);
                    AdDataDBManager.deleteAdData(dbAdData);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "getEligibleAdInfoList 该广告信息对应的创意已过期，删除 positionId:" + adIndexInfo.getPositionId() + " adId:"
                                + adIndexInfo.getAdId() + " ideaId:" + dbAdData.getAdIdeaId());
                    }
                }
            }
        }
        return adIndexInfoDBList;
    }

    /**
     * 去掉字符串中的“-”
     */
    public static String stripDashes(String duration) {
        // Null, empty or dash-free input is returned as is; otherwise every dash is removed, e.g.
        // "1-2-3" becomes "123".
        if (TextUtils.isEmpty(duration) || duration.contains("-") == false) {
            return duration;
        }

        return duration.replace("-", "");
    }
}
