/*
 * Builds impression and click analytics records for an ad and passes them to ReportCollector. Both
 * methods need a non-null request and load params. They fill an AnalyticsAdEntity with the
 * position, strategy params and join id, and only when the request has a non-empty page id do they
 * create the event entity, copy the analytics fields onto it with ImpressionEntity.transFields and
 * submit it. The two methods draw their fields from different places: impressions take sale and
 * load type from the load params, clicks take them from the request.
 */
package com.renvozo.business.ads.core.data.report;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.common.LogUtils;

/**
 * SDK 展示与点击上报
 */
public class SdkReporter {
    /**
     * The tag spells SDKReporter in capitals, unlike the class name, so log filters need that
     * spelling.
     */
    private static final String TAG = "SDKReporter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 展示上报
     *
     * @param dspName         媒体名
     * @param request         {@link AbsRequest}
     * @param adLoadParams    {@link AdLoadParams}
     */
    public static void uploadAdPvImp(String dspName, AbsRequest request, AdLoadParams adLoadParams) {
        // If either argument is null, nothing is reported; only a debug error is logged.
        if (request != null && adLoadParams != null) {
            String pageId = request.getPageId();
            // An empty or null page type falls back to FLAG_ONE, the string 1. uploadAdClick
            // passes its page type through unchanged, even when it is empty.
            String pageType = TextUtils.isEmpty(request.getPageType()) ? AdConstants.FLAG_ONE : request.getPageType();
            // The position comes from adLoadParams here. uploadAdClick takes it from
            // request.getPositionId().
            String position = String.valueOf(adLoadParams.getPositionId());
            // Impressions carry whatever sale and load-type names the load params hold, while
            // clicks use only two load labels.
            String saleType = adLoadParams.getCpmTypeName();
            String loadType = adLoadParams.getCacheTypeName();
            if (DEBUG) {
                LogUtils.d(TAG, "[Report][ReportStack] uploadAdPvImpLog SDKReporter position = " + position + " ,loadType = " + loadType + " ,saleType = " + saleType + " dspName=" + dspName);
            }
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = String.valueOf(position);
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = adLoadParams.getSource();
            // An empty page id ends the call without a report, and the analytics entity built
            // above is discarded.
            if (!TextUtils.isEmpty(pageId)) {
                ImpressionEntity impressionEntity = new ImpressionEntity();
                impressionEntity.page_type = pageType;
                impressionEntity.page_id = pageId;
                impressionEntity.ad_network_id = dspName;
                impressionEntity.sale_type = saleType;
                impressionEntity.ad_load_type = loadType;
                // transFields runs before imp2, so the analytics fields are on the impression by
                // the time it is submitted.
                ImpressionEntity.transFields(impressionEntity, analyticsAdEntity);
                ReportCollector.imp2(impressionEntity);
            }
        } else {
            if (DEBUG) {
                LogUtils.e(TAG, "[Report][ReportStack]you have a null adLoadParams or request for uploadAdPvImp at SDKReporter. dspName=" + dspName);
            }
        }
    }

    /**
     * 点击上报
     *
     * @param dspName      媒体名
     * @param request      {@link AbsRequest}
     * @param adLoadParams {@link AdLoadParams}
     */
    public static void uploadAdClick(String dspName, AbsRequest request, AdLoadParams adLoadParams) {
        if (request != null && adLoadParams != null) {
            String pageId = request.getPageId();
            String pageType = request.getPageType();
            // The click position is the request's, not the load params' one used for
            // impressions.
            String position = String.valueOf(request.getPositionId());
            String saleType = request.getSaleType();
            String loadType;
            // Only data type 1 is labelled realtime; every other value, for example 0 or 2, is
            // reported as cache_Normal.
            if (request.getDataType() == 1) {
                loadType = AdConstants.LOAD_TYPE_REALTIME;
            } else {
                loadType = AdConstants.LOAD_TYPE_CACHE_NORMAL;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[Report][ReportStack] uploadAdClick SDKReporter position = " + position + " ,loadtype = " + loadType + " ,saleType = " + saleType + " dspName=" + dspName);
            }
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = String.valueOf(position);
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = adLoadParams.getSource();
            if (!TextUtils.isEmpty(pageId)) {
                ClickEntity clickEntity = new ClickEntity();
                clickEntity.page_type = pageType;
                clickEntity.page_id = pageId;
                clickEntity.ad_network_id = dspName;
                clickEntity.sale_type = saleType;
                clickEntity.ad_load_type = loadType;
                // The same ImpressionEntity.transFields helper is given a ClickEntity here, so it
                // accepts click records as well.
                ImpressionEntity.transFields(clickEntity, analyticsAdEntity);
                ReportCollector.click2(clickEntity);
            }
        } else {
            if (DEBUG) {
                LogUtils.e(TAG, "[Report][ReportStack]you have a null request for uploadAdClick at SDKReporter. dspName=" + dspName);
            }
        }
    }
}
