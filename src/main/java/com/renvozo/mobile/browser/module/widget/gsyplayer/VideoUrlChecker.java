package com.renvozo.mobile.browser.module.widget.gsyplayer;

import android.text.TextUtils;

/**
 * Only http(s) addresses are played.
 */
public class VideoUrlChecker {

    public static boolean isPlayableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
