/*
 * Contract through which base code asks the host to open a news detail screen from an Activity.
 */
package com.renvozo.mobile.browser.lib.base.bridge;

import android.app.Activity;

public interface Launcher {
    void openDetail(Activity activity, String newsId, String url, String mdcUrl, String title, String articleType, boolean isAd, long lastReadTime, boolean toComment);
}
