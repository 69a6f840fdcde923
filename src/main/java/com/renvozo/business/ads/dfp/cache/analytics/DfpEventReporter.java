/*
 * Turns a DfpRequest, and optionally its load parameters, into click or impression entities and
 * hands them to ReportCollector; the class holds no state and has only static methods. The click
 * and impression methods read position, page and sale fields and the DSP exact name from the
 * request, and label the load as realtime or normal cache from the data type. They fill an
 * AnalyticsAdEntity with position, strategy parameters and load source, which
 * ImpressionEntity.transFields merges into the outgoing entity. logAdLoad builds its analytics
 * entity from DSP and request ids instead.
 */
package com.renvozo.business.ads.dfp.cache.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.dfp.DfpRequest;

/**
 * dfp上报.
 *
 * @see ReportCollector
 */
public class DfpEventReporter {
    private static final String TAG = "DfpAnalytics";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private DfpEventReporter() {
    }

    /**
     * 广告点击上报.
     */
    public static void logAdClick(DfpRequest dfpRequest, AdLoadParams loadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "DFP logAdClick, dfpRequest : " + dfpRequest);
        }

        if (dfpRequest != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "DFP logAdImpression, dfpRequest != null");
            }
            final int position = dfpRequest.getPositionId();
            String pageId = dfpRequest.getPageId();
            String pageType = dfpRequest.getPageType();
            String saleType = dfpRequest.getSaleType();
            final String dspExactName = dfpRequest.getDspExactName();
            String adLoadType;

            // 数据类型 1 为实时加载.
            if (dfpRequest.getDataType() == 1) {
                adLoadType = "realtime";
            } else {
                adLoadType = "cache_Normal";
            }
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = String.valueOf(position);
            // 组装abtest
            if (DEBUG) {
                LogUtils.d(TAG, "[ABTest] Upload DFP show abtest hb_style = " + dfpRequest.getHbStyle());
            }
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = loadParams != null ? loadParams.getSource() : "";

            if (DEBUG) {
                LogUtils.i(TAG, "DFP logAdClick \u4e0a\u62a5\u8be6\u60c5\uff1a" + "\nposition       : " + position
                        + "\npage_id         : " + pageId + "\npage_type       : " + pageType
                        + "\ndspExactName   : " + dspExactName + "\nad_join_id     : "
                        + analyticsAdEntity.ad_join_id + "\nad_load_type     : " + adLoadType);
            }

            // 防止出现页面id缺失的情况.
            if (!TextUtils.isEmpty(pageId)) {
                // Without a page id no click entity is built or sent, even though the debug log
                // above has already printed the details.
                ClickEntity entity = new ClickEntity();
                // Click reports keep the page type as given, while impressions turn an empty page
                // type into "1".
                entity.page_type = pageType;
                entity.page_id = pageId;
                entity.ad_network_id = dspExactName;
                entity.sale_type = saleType;
                entity.ad_load_type = adLoadType;

                ImpressionEntity.transFields(entity, analyticsAdEntity);
                ReportCollector.click2(entity);
            }
        }
    }

    private static void logAdImpressionInternal(int position, String pageType, String pageId, String saleType,
                                                String adLoadType, String dspExactName, String adJoinId, AbsRequest request, int adFrom) {
        if (TextUtils.isEmpty(pageType)) {
            pageType = "1";
        }
        final AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
        analyticsAdEntity.ad_position_id = String.valueOf(position);
        // 组装abtest
        if (request != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[ABTest] Upload DFP show abtest hb_style = " + request.getHbStyle());
            }
            analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
            analyticsAdEntity.ad_join_id = adJoinId;
        }

        // 防止出现页面id缺失的情况.
        if (!TextUtils.isEmpty(pageId)) {
            final ImpressionEntity entity = new ImpressionEntity();
            entity.page_type = pageType;
            entity.page_id = pageId;
            entity.ad_network_id = dspExactName;
            entity.sale_type = saleType;
            entity.ad_load_type = adLoadType;

            // transFields copies the analytics fields into the impression entity before imp2
            // receives it.
            ImpressionEntity.transFields(entity, analyticsAdEntity);
            ReportCollector.imp2(entity);
        }
    }

    /**
     * 广告展示时数据上报.
     */
    public static void logAdImpression(DfpRequest dfpRequest, AdLoadParams loadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "DFP logAdImpression, dfpRequest : " + dfpRequest);
        }

        if (dfpRequest != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "DFP logAdImpression, dfpRequest != null");
            }
            final int position = dfpRequest.getPositionId();
            String pageId = dfpRequest.getPageId();
            final String pageType = dfpRequest.getPageType();
            String saleType = dfpRequest.getSaleType();
            final String dspExactName = dfpRequest.getDspExactName();
            String adLoadType;

            // 数据类型 1 为实时加载.
            if (dfpRequest.getDataType() == 1) {
                adLoadType = "realtime";
            } else {
                adLoadType = "cache_Normal";
            }

            String adJoinId = (loadParams != null) ? loadParams.getSource() : "";
            int adFrom = (loadParams != null) ? loadParams.getCount() : 0;
            // The report call runs before the debug log, so the details are logged only after imp2
            // returns.
            logAdImpressionInternal(position, pageType, pageId, saleType, adLoadType, dspExactName, adJoinId, dfpRequest, adFrom);

            if (DEBUG) {
                LogUtils.i(TAG, "DFP logAdImpression \u4e0a\u62a5\u8be6\u60c5\uff1a" + "\nposition       : " + position
                        + "\npageId         : " + pageId + "\nsaleType       : " + saleType + "\nadJoinId       : "
                        + adJoinId + "\npageType       : " + pageType + "\ndspExactName   : " + dspExactName
                        + "\nadLoadType     : " + adLoadType + "\n");
            }
        }
    }

    /**
     * 启动页广告上报.
     */
    public static void logAdLoad(String dspId, String requestId, DfpRequest request, String dspExactName) {
        // There is no null check here, so a null request throws NullPointerException. The local
        // named pageId holds the sale type and ends up in sale_type, while page_id comes from
        // getPageId.
        String pageId = request.getSaleType();
        String adLoadType = AdDataManager2.AnalyticsReporter.getAnalyticsParam(request);
        // The launch type is looked up from the page id, not the sale type.
        int launchType = AdDataManager2.StartupHelper.getStartupLaunchType(request.getPageId());
        // Only the DSP id and request id are supplied; the remaining arguments are empty strings
        // or null.
        AnalyticsAdEntity adEntity = ReportInfoBean.toAnalyticsAdEntity(null, dspId, requestId, "", "", null);

        ClickEntity clickEntity = new ClickEntity();
        clickEntity.page_type = request.getPageType();
        clickEntity.page_id = request.getPageId();
        clickEntity.ad_network_id = dspExactName;
        clickEntity.sale_type = pageId;
        clickEntity.launch_type = launchType;
        clickEntity.ad_load_type = adLoadType;
        ImpressionEntity.transFields(clickEntity, adEntity);
        // The load event goes out through click2, and unlike the other methods no page-id check
        // guards it.
        ReportCollector.click2(clickEntity);
    }

}
