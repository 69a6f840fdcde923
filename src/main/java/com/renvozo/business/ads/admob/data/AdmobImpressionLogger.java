/*
 * Builds one impression record for an Admob ad that was shown and hands it to
 * ReportCollector.imp2. The ad-level fields go into an AnalyticsAdEntity, the page and network
 * fields into an ImpressionEntity, and transFields merges the first into the second before
 * reporting.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.report.ReportCollector;

/**
 * Reports that an Admob ad was shown, as an impression, the way DFP does (DfpEventReporter).
 */
public final class AdmobImpressionLogger {

    private AdmobImpressionLogger() {
    }

    /**
     * Nothing is reported without a page id; an empty page type is reported as "1".
     */
    public static void logImpression(int positionId, String pageType, String pageId, String cpmType,
                                     String cacheCategory, String adSource, AbsRequest request) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
        analyticsAdEntity.ad_position_id = String.valueOf(positionId);
        // The event params come from the shared strategy helper, not from the caller.
        analyticsAdEntity.event_params = AdDataManager2.AdStrategyHelper.createParams();
        analyticsAdEntity.ad_join_id = adSource;

        ImpressionEntity entity = new ImpressionEntity();
        entity.page_type = TextUtils.isEmpty(pageType) ? "1" : pageType;
        entity.page_id = pageId;
        // Without a request the network is reported as "admob"; otherwise the request's exact DSP
        // name is used.
        entity.ad_network_id = request != null ? request.getDspExactName() : "admob";
        entity.sale_type = cpmType;
        entity.ad_load_type = cacheCategory;
        // Merging must precede imp2 so the report carries the position id, params and join id.
        ImpressionEntity.transFields(entity, analyticsAdEntity);
        ReportCollector.imp2(entity);
    }
}
