package com.android.browser;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells whether a link may be opened outside the browser: it must name a scheme, and the
 * browser's own web and script schemes are kept in the browser.
 */
public class UrlChecker {

    public static boolean check(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("javascript")
                && !scheme.equals("file") && !scheme.equals("about") && !scheme.equals("data");
    }
}
