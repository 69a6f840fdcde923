/*
 * Sends big-data impression and click reports for the custom ad source. Each method needs both a
 * request and load params, fills an AnalyticsAdEntity with position, strategy params and the join
 * source, then, only when the request has a page id, builds an impression or click entity and
 * hands it to ReportCollector. Impressions take position, sale type and load type from the load
 * params. Clicks take them from the request, deriving load type from its data type.
 */
package com.renvozo.business.ads.core.cpm.custom;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.session.AdLoadParams;

/**
 * 大数据上报
 */

public class CustomAnalytics {
    private static final String TAG = "CustomAnalytics";
    private static final boolean DEBUG              = LogUtils.isEnabled;

    public static void uploadAdPvImpLog(CustomRequest request, AdLoadParams adLoadParams) {
        if (request != null && adLoadParams != null) {
            String page_id = request.getPageId();
            // An empty or null page type defaults to 1 for impressions; clicks pass it unchanged.
            String pageType = TextUtils.isEmpty(request.getPageType()) ? "1" : request.getPageType();
            // Position, sale type and load type all come from the load params here.
            String position = String.valueOf(adLoadParams.getPositionId());//运营位id
            String val = adLoadParams.getCpmTypeName();
            String ad_load_type = adLoadParams.getCacheTypeName();//投放类型 “caache_*” ； realtime.
            if (DEBUG) {
                LogUtils.d(TAG, "[Report][ReportStack]" + " uploadAdPvImpLog meiyin position = " + position + " ,loadType = " + ad_load_type + " ,saleType = " + val);
            }
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = String.valueOf(position);
            // 这里组装params信息
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = adLoadParams.getSource();
            // Without a page id the analytics entity is built but nothing is sent.
            if (!TextUtils.isEmpty(page_id)) {
                ImpressionEntity impressionEntity = new ImpressionEntity();
                impressionEntity.page_type = pageType;
                impressionEntity.page_id = page_id;
                impressionEntity.ad_network_id = request.getBrand();
                impressionEntity.sale_type = val;
                impressionEntity.ad_load_type = ad_load_type;
                // transFields receives both entities before the impression is queued by imp2.
                ImpressionEntity.transFields(impressionEntity, analyticsAdEntity);
                ReportCollector.imp2(impressionEntity);
            }
        } else {
            if (DEBUG) {
                LogUtils.w(TAG, "[Report][ReportStack]" + "you have a null adLoadParams or request for uploadAdPvImp "
                        + "at CustomAnalytics.");
            }
        }

    }

    /**
     * 上传点击事件
     *
     * @param request        请求
     * @param adLoadParams 展现参数
     */
    @TrackedApi
    public static void uploadAdClick(CustomRequest request, AdLoadParams adLoadParams) {
        if (request != null && adLoadParams != null) {
            String page_id = request.getPageId();
            String pageType = request.getPageType();
            // Position comes from the request's own position field, not from the load params as in
            // the impression report.
            String position = String.valueOf(request.getPositionId());
            String val = request.getSaleType();
            String ad_load_type;
            // Data type 1, set by Custom.execute on a cache miss, reports realtime; 2 from a cache
            // hit, or any other value, reports cache_Normal.
            if (request.getDataType() == 1) {
                ad_load_type = "realtime";
            } else {
                ad_load_type = "cache_Normal";
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[Report][ReportStack]" + " uploadAdClick meiyin position = " + position + " ,loadtype = " + ad_load_type + " ,saleType = " + val);
            }
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = String.valueOf(position);
            // 这里组装params信息
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = adLoadParams.getSource();

            // As with impressions, no click is sent without a page id.
            if (!TextUtils.isEmpty(page_id)) {
                ClickEntity clickEntity = new ClickEntity();
                clickEntity.page_type = pageType;
                clickEntity.page_id = page_id;
                clickEntity.ad_network_id = request.getBrand();
                clickEntity.sale_type = val;
                clickEntity.ad_load_type = ad_load_type;
                // The click entity goes through ImpressionEntity.transFields, the same helper the
                // impression report uses, before click2 queues it.
                ImpressionEntity.transFields(clickEntity, analyticsAdEntity);
                ReportCollector.click2(clickEntity);
            }
        } else {
            if (DEBUG) {
                LogUtils.w(TAG, "[Report][ReportStack]" + "you have a null request for uploadAdClick at " +
                        "BaiduReport.");
            }
        }
    }
}
