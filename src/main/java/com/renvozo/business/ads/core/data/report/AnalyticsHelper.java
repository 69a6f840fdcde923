/*
 * Thin static wrappers over the StatisticsImpl singleton, plus a mapping from a request's data
 * type to a load-type label. logEvent forwards all its arguments to init2, and flush calls
 * initSdk.
 */
package com.renvozo.business.ads.core.data.report;

import android.content.Context;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.core.AbsRequest;

public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void logEvent(Context context,
                                String appId,
                                String userId,
                                String userType,
                                String version,
                                String productCode,
                                String aid,
                                boolean needEncrypt,
                                boolean isUploadEvent) {
        StatisticsImpl.getInstance().init2(context, appId, userId, userType, version, productCode, aid, needEncrypt, isUploadEvent);
    }

    public static void flush() {
        StatisticsImpl.getInstance().initSdk();
    }

    /**
     * Data type 1 maps to "realtime" and 2 to "cache_Normal". A null request or any other type
     * yields null, so callers must handle a null label.
     */
    public static String getLoadTypeName(AbsRequest baseRequest) {
        String value = null;
        if (baseRequest != null) {
            if (1 == baseRequest.getDataType()) {
                value = "realtime";
            } else if (2 == baseRequest.getDataType()) {
                value = "cache_Normal";
            }
        }
        return value;
    }
}
