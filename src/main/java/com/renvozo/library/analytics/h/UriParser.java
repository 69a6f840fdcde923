package com.renvozo.library.analytics.h;

import android.net.Uri;
import android.text.TextUtils;

public class UriParser {
    public static String buildAdSource(Uri uri) {
        if (uri == null) {
            return null;
        }
        String queryParameter = uri.getQueryParameter("source_type");
        String queryParameter2 = uri.getQueryParameter("origin_app_key");
        String queryParameter3 = uri.getQueryParameter("position_id");
        String queryParameter4 = uri.getQueryParameter("creative_id");
        if (TextUtils.isEmpty(queryParameter2) || TextUtils.isEmpty(queryParameter3) || TextUtils.isEmpty(queryParameter4)) {
            return null;
        }
        if (TextUtils.isEmpty(queryParameter)) {
            queryParameter = "0";
        }
        return joinAdSource(queryParameter, queryParameter2, queryParameter3, queryParameter4);
    }

    public static String joinAdSource(String str, String str2, String str3, String str4) {
        return str + "\u0007" + str2 + "\u0007" + str3 + "\u0007" + str4;
    }
}
