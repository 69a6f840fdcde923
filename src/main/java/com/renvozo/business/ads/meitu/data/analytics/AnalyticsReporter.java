/*
 * Builds ad analytics records and hands them to ReportCollector: clicks as ClickEntity, and ad,
 * native-page and H5 impressions as ImpressionEntity. Each path sets page, network, sale,
 * load-type and launch-type fields on the record, then merges ad-level fields from an
 * AnalyticsAdEntity with ImpressionEntity.transFields. Ad impressions also upload every tracking
 * URL of the ad on AsyncPool through TrackUploader. For page type "2", they also store the ad
 * entity as JSON under the page id. The two ad and native-page impression paths keep the launch
 * type only for the page id startup_page_id and send -1 otherwise.
 */
package com.renvozo.business.ads.meitu.data.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.MacroReplaceManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.meitu.KitRequest;

import java.util.List;
import java.util.Map;

/**
 * 广告埋点上报类。
 */
public final class AnalyticsReporter {

    private static final String TAG = "KitAnalytics";
    /**
     * Fixed once from LogUtils.enabled; it gates only log output, never the reporting itself.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    private AnalyticsReporter() {
        // cannot be instantiated
    }

    /**
     * uri and mtbAdRequest must be non-null. The event_id and event_type query values are null
     * when absent. The DSP name is the request's exact name rather than the load params' DSP name,
     * and the click is sent with no event map.
     */
    public static void logPlayerClick(Uri uri, AdsInfoBean adsInfoBean, KitRequest mtbAdRequest, AdLoadParams adLoadParams) {
        final String eventId = uri.getQueryParameter("event_id");
        final String eventType = uri.getQueryParameter("event_type");
        final String dspName = mtbAdRequest.getDspExactName();
        if (DEBUG) {
            LogUtils.info(TAG, "logPlayerClick eventId=" + eventId + ",eventType=" + eventType + ",page type=" + mtbAdRequest.getPageType());
        }
        logAdClick2(eventId, eventType, adsInfoBean, mtbAdRequest, null, dspName, adLoadParams);
    }

    /**
     * Reports one click. adInfoBean and mtbAdRequest must be non-null, because report_info, the
     * page type and the page id are read from them without checks.
     */
    public static void logAdClick2(String eventClickId, String eventClickType, AdsInfoBean adInfoBean, KitRequest mtbAdRequest, Map eventMap, String dspName, AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.debug(TAG, "logAdClick() called with: eventClickId = [" + eventClickId + "], eventClickType = [" + eventClickType + "], adInfoBean = [" + adInfoBean + "], mtbAdRequest = [" + mtbAdRequest + "], eventParams = [" + eventMap + "], dspName = [" + dspName + "], adLoadParams = [" + adLoadParams + "]");
        }

        // Checked first because the network, sale and load-type fields all come from it; a null
        // value drops the click.
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.error(TAG, "logAdClick adLoadParams is null !!! check your code !");
            }
            return;
        }
        String adNetworkId = adLoadParams.getDspName();
        String saleType = adLoadParams.getCpmTypeName();
        String adLoadType = adLoadParams.getCacheTypeName();

        String pageType = mtbAdRequest.getPageType();
        String pageId = mtbAdRequest.getPageId();
        // Unlike the impression paths, a click keeps this launch type whatever the page id is.
        int launchType = AdDataManager2.StartupHelper.getStartupLaunchType(mtbAdRequest.getPageId());

        // The ad-level fields combine the bean's report_info with this click's event id and type,
        // the load params' ad and idea ids, and the event map.
        AnalyticsAdEntity adsInfoEntity = ReportInfoBean.toAnalyticsAdEntity(adInfoBean.report_info, eventClickId, eventClickType,
                adLoadParams.getAdId(), adLoadParams.getIdeaId(), eventMap);
        ClickEntity clickEntity = new ClickEntity();
        clickEntity.page_type = pageType;
        clickEntity.page_id = pageId;
        clickEntity.ad_network_id = adNetworkId;
        clickEntity.sale_type = saleType;
        clickEntity.launch_type = launchType;
        clickEntity.ad_load_type = adLoadType;

        // Merges those ad fields into clickEntity before handing it to ReportCollector.click2.
        ImpressionEntity.transFields(clickEntity, adsInfoEntity);
        ReportCollector.click2(clickEntity);
    }

    /**
     * Reports one ad impression, then uploads its tracking URLs. adInfoBean must be non-null,
     * since report_info, tracking_url and user_agent are read from it.
     */
    public static void logMeituImpression2(AdsInfoBean adInfoBean, String pageType, String pageId, String saleType,
                                           String adLoadType, int launchType, String adNetworkId, String adId, String ideaId, int supplyQuantityTimes) {
        if (DEBUG) {
            LogUtils.debug(TAG, "logMeituImpression() called with: adInfoBean = [" + adInfoBean + "], pageType = [" +
                    pageType + "], pageId = [" + pageId + "], saleType = [" + saleType + "], adLoadType = [" + adLoadType +
                    "], launchType = [" + launchType + "], adNetworkId = [" + adNetworkId+ "], adId = [" + adId+ "], adIdeaId = [" + ideaId +"], supplyQuantityTimes = [" + supplyQuantityTimes +"]");
        }
        // A null or empty page type becomes "1" before the "2" check and before it is written to
        // the record.
        if (TextUtils.isEmpty(pageType)) {
            pageType = "1";
        }

        // Only page type "2" stores the ad entity, keyed by page id, and it does so before the
        // impression is reported.
        if("2".equals(pageType)){
            savePreferenceEntity(adInfoBean, pageId, adId, ideaId);
        }

        // Example: the page id "startup_page_id" keeps the launch type passed in, while any other
        // id, null included, sends -1.
        if(!"startup_page_id".equals(pageId)){
            launchType = -1;
        }
        // No click event id or type is set, and there is no event map, so the ad fields carry only
        // report_info, the ad id and the idea id.
        AnalyticsAdEntity adsInfoEntity = ReportInfoBean.toAnalyticsAdEntity(adInfoBean.report_info, null,
                null, adId, ideaId, null);
        // With an empty page id no impression record is sent, yet the tracking URLs below are
        // still uploaded.
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = adNetworkId;
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = adLoadType;
            impressionEntity.launch_type = launchType;

            ImpressionEntity.transFields(impressionEntity, adsInfoEntity);
            ReportCollector.imp2(impressionEntity);
        }
        uploadLog(adInfoBean.tracking_url, adInfoBean.user_agent);
    }

    /**
     * Macro replacement and uploading both run inside one task on AsyncPool under this TAG. An
     * empty list after replacement sends nothing, and TrackUploader skips empty URLs one by one.
     */
    public static void uploadLog(final List<String> urls, final String userAgent) {
        if (DEBUG) {
            LogUtils.debug(TAG, "uploadLog userAgent " + userAgent);
        }
        AsyncPool.execute(TAG, new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, so system-info macros are filled in when the task runs,
                // not when uploadLog is called.
                List<String> urlList = MacroReplaceManager.replaceSystemInfoList(urls);
                if (!CollectionUtils.isEmpty(urlList)) {
                    for (String url : urlList) {
                        TrackUploader.upload3Log(url, userAgent);
                    }
                }
            }
        });
    }

    /**
     * Like logMeituImpression2, but it takes a ready AnalyticsAdEntity and does not default the
     * page type, store preferences or upload tracking URLs.
     */
    public static void logNativePageImpression2(String pageType, String pageId, AnalyticsAdEntity adInfoEntity,
                                                String saleType, String adLoadType, int launchType, String dspName) {
        if (DEBUG) {
            LogUtils.debug(TAG, "logNativePageImpression() called with: pageType = [" + pageType + "], pageId = [" + pageId +
                    "], adInfoEntity = [" + adInfoEntity + "], saleType = [" + saleType + "], adLoadType = [" + adLoadType +
                    "], launchType = [" + launchType + "], dspName = [" + dspName + "]");
        }
        // Returns before any reporting when GlobalAdConfig has no Application.
        if (GlobalAdConfig.getApplication() == null) {
            return;
        }
        // Same launch-type rule as ad impressions: only startup_page_id keeps its value.
        if(!"startup_page_id".equals(pageId)){
            launchType = -1;
        }
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = dspName;
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = adLoadType;
            impressionEntity.launch_type = launchType;

            ImpressionEntity.transFields(impressionEntity, adInfoEntity);
            ReportCollector.imp2(impressionEntity);
        }
    }

    /**
     * Builds the same entity an ad impression uses, with no click event fields, and stores its
     * JSON with pageId as the key.
     */
    private static void savePreferenceEntity(AdsInfoBean adInfoBean, String pageId, String adId, String ideaId) {

        AnalyticsAdEntity analyticsAdEntity = ReportInfoBean.toAnalyticsAdEntity(adInfoBean.report_info, null,
                null, adId, ideaId, null);

        String entityToJson = AdDataManager2.toJson(analyticsAdEntity);
        AdDataManager2.PreferenceHelper.putString(pageId, entityToJson);
    }

    /**
     * adsPositionName is logged as eventId and becomes the last part of the page id, and
     * templateId is stored as the entity's ad_id. It returns early when no Application is set.
     */
    public static void logH5Impression(String positionId, String adIdeaId, String adsPositionName, String templateId) {
        if (DEBUG) {
            LogUtils.info(TAG, "logH5Impression positionId=" + positionId + ",ideaId=" + adIdeaId + ",eventId=" + adsPositionName);
        }
        if (GlobalAdConfig.getApplication() == null) {
            return;
        }

        // Example: positionId "12", adIdeaId "7" and adsPositionName "banner" give "12_7_banner".
        // Null parts become "null", so the id always holds two underscores and is never empty.
        String pageId = buildH5PageId(positionId, adIdeaId, adsPositionName);
        AnalyticsAdEntity adsInfoEntity = new AnalyticsAdEntity();
        adsInfoEntity.ad_position_id = positionId;
        adsInfoEntity.ad_id = templateId;

        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            // The page type is fixed; no network, sale, load-type or launch-type field is set for
            // H5.
            impressionEntity.page_type = "3"; // H5 页面
            impressionEntity.page_id = pageId;

            ImpressionEntity.transFields(impressionEntity, adsInfoEntity);
            ReportCollector.imp2(impressionEntity);
        }
    }

    /**
     * The left operand is a String, so each '_' is appended as a character rather than added as a
     * number.
     */
    private static String buildH5PageId(String positionId, String adIdeaId, String adsPositionName) {
        return positionId + '_' + adIdeaId + '_' + adsPositionName;
    }
}
