/*
 * Extracts the authority between the scheme's // and the next / or ?, returning null for null or
 * empty input.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.text.TextUtils;

public class UrlUtil {
    /**
     * 提取URL中的host部分,无法提取时返回null
     */
    public static String extractHost(String uri) {
        String authority = null;
        if (!TextUtils.isEmpty(uri)) {
            int start = uri.indexOf("//");
            start = (start == -1) ? 0 : start + 2;
            int end = uri.indexOf('/', start);
            if (end == -1) {
                end = uri.indexOf('?', start);
                if (end < 0) {
                    end = uri.length();
                }
            }
            if (start < end && start >= 0 && end <= uri.length()) {
                authority = uri.substring(start, end);
            }

        }
        return authority;
    }
}
