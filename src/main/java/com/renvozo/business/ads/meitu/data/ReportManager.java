/*
 * Static entry points for ad reporting and ad loading, grouped in two nested classes that cannot
 * be instantiated. MeituRenderAdapter forwards click, player-click, H5 and native-page calls to
 * AnalyticsReporter. For ad impressions, it first unpacks page data from KitRequest and sale,
 * cache-type, DSP, count and id data from AdLoadParams. MeituNetworkLoader starts a NativePageTask
 * for a URL, and that task reports to a LoadListener. Neither class holds state beyond its tag
 * constants and the debug flag.
 */
package com.renvozo.business.ads.meitu.data;

import android.net.Uri;

import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.listener.LoadListener;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.data.analytics.AnalyticsReporter;
import com.renvozo.business.ads.meitu.task.NativePageTask;

import java.util.Map;

/**
 * 用于处理和上报相关的调用
 */
public final class ReportManager {

    private static final String TAG = "KitDataManager";
    /**
     * Read once from LogUtils.enabled when the class is initialized; it is not reassigned in this
     * file.
     */
    private static boolean DEBUG = LogUtils.enabled;

    private ReportManager() {
        // cannot be instantiated
    }

    /**
     * Thin static facade over AnalyticsReporter; only logMeituImpression does work of its own,
     * unpacking the request and load params.
     */
    public static final class MeituRenderAdapter {

        private MeituRenderAdapter() {
            // cannot be instantiated
        }

        /**
         * 上报 H5 曝光
         */
        public static void logH5Impression(String positionId, String ideaId, String type, String pageId) {
            AnalyticsReporter.logH5Impression(positionId, ideaId, type, pageId);
        }

        /**
         * The event id and type are read from the uri's query string inside
         * AnalyticsReporter.logPlayerClick, which also takes the DSP name from the request.
         */
        public static void logPlayerClick(Uri uri, AdsInfoBean adsInfoBean, KitRequest kitRequest, AdLoadParams loadParams) {
            AnalyticsReporter.logPlayerClick(uri, adsInfoBean, kitRequest, loadParams);
        }

        public static void logAdClick(String eventClickId, String eventClickType,
                                      AdsInfoBean adInfoBean, KitRequest request, String dspName, AdLoadParams loadParams) {
            // Same as the overload below, with a null event params map.
            logAdClick(eventClickId, eventClickType, adInfoBean, request, null, dspName, loadParams);
        }

        public static void logAdClick(String eventClickId, String eventClickType,
                                      AdsInfoBean adInfoBean, KitRequest request, Map eventParams, String dspName, AdLoadParams loadParams) {
            // logAdClick2 drops the click when loadParams is null.
            AnalyticsReporter.logAdClick2(eventClickId, eventClickType, adInfoBean, request, eventParams, dspName, loadParams);
        }

        /**
         * 上报广告曝光
         *
         * @param adsInfoBean 广告数据
         */
        public static void logMeituImpression(KitRequest request, AdsInfoBean adsInfoBean, AdLoadParams loadParams) {
            // Both values must be non-null: page data comes from the request, and sale type, cache
            // type, DSP, count and ids come from loadParams. Otherwise nothing is reported, and
            // only a debug warning is logged.
            if (request != null && loadParams != null) {
                String pageId = request.getPageId();
                String pageType = request.getPageType();
                String saleType = loadParams.getCpmTypeName();
                String adLoadType = loadParams.getCacheTypeName();
                String adNetworkId = loadParams.getDspName();
                int supplyQuantityTimes = loadParams.getCount();
                // Looked up by page id; AnalyticsReporter then resets it to -1 unless the page id
                // is startup_page_id.
                int launchType = AdDataManager2.StartupHelper.getStartupLaunchType(request.getPageId());
                if (DEBUG) {
                    LogUtils.warn(TAG, "[logMeituImpression] 上报impression" +
                            ", pageId : " + pageId + ", pageType : " + pageType + ", saleType : " + saleType +
                            ", adLoadType : " + adLoadType + ", adNetworkId : " + adNetworkId + ", dataType : " + request.getDataType() +
                            ", position : " + request.getPositionId() + ", supplyQuantityTimes : " + supplyQuantityTimes);
                }
                // The ad id and idea id come from loadParams, not from adsInfoBean, and
                // supplyQuantityTimes is the load params count.
                AnalyticsReporter.logMeituImpression2(adsInfoBean, pageType, pageId, saleType, adLoadType, launchType, adNetworkId, loadParams.getAdId(), loadParams.getIdeaId(), supplyQuantityTimes);
            } else {
                if (DEBUG) {
                    LogUtils.warn(TAG, "meitu log kitRequest or loadParams is null ! can't log adpv and impression !");
                }
            }
        }

        /**
         * The names differ from the target's: type is passed as adLoadType, code as launchType and
         * adType as dspName.
         */
        public static void logNativePageImpression(String page_type, String markPageId, AnalyticsAdEntity adsInfoBean, String saleType, String type, int code, String adType) {
            AnalyticsReporter.logNativePageImpression2(page_type, markPageId, adsInfoBean, saleType, type, code, adType);
        }
    }


    /**
     * Entry point for fetching ad data over the network.
     */
    public static final class MeituNetworkLoader {

        /**
         * Shadows the outer TAG inside this nested class.
         */
        private static final String TAG = "Mtb_AdsInfo";

        private MeituNetworkLoader() {
            // cannot be instantiated
        }

        /**
         * 负责拉取网络中的广告数据
         */
        public static void launchLoad(KitRequest request, String url,
                                      LoadListener<LoadBean> callback) {
            // Each call builds a new NativePageTask; results reach callback, not the caller.
            new NativePageTask(request, url, callback).executeAsync();
        }
    }
}
