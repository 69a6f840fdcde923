package com.renvozo.library.analytics.h;

import android.net.Uri;
import android.text.TextUtils;

public class UriParser {
    public static String buildAdSource(Uri uri) {
        if (uri == null) {
            return null;
        }
        String sourceType = uri.getQueryParameter("source_type");
        String originAppKey = uri.getQueryParameter("origin_app_key");
        String positionId = uri.getQueryParameter("position_id");
        String creativeId = uri.getQueryParameter("creative_id");
        if (TextUtils.isEmpty(originAppKey) || TextUtils.isEmpty(positionId) || TextUtils.isEmpty(creativeId)) {
            return null;
        }
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "0";
        }
        return joinAdSource(sourceType, originAppKey, positionId, creativeId);
    }

    public static String joinAdSource(String str, String str2, String str3, String str4) {
        return str + "\u0007" + str2 + "\u0007" + str3 + "\u0007" + str4;
    }
}
