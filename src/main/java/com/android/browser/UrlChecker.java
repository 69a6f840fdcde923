package com.android.browser;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells whether the browser keeps a link itself: one without a scheme, or with the browser's own
 * web and script schemes. Other links may be opened outside the browser.
 */
public class UrlChecker {

    public static boolean check(String url) {
        // Empty links and links without a scheme stay in the browser.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return true;
        }
        // Case is ignored, so "HTTPS:" stays in the browser but "mailto:" does not.
        scheme = scheme.toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("javascript")
                || scheme.equals("file") || scheme.equals("about") || scheme.equals("data");
    }
}
