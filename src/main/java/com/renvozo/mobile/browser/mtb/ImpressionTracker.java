/*
 * Starts the ad SDK once per process and sends the tracking calls of ads. Initialisation passes
 * the fixed platform id, secret and app key, together with the report key from manifest meta-data,
 * the analytics gid and the app version. It then configures MtbAdSetting with a UrlOpener that
 * sends ad links to BrowserActivity. After that, click and impression URL lists go to
 * AnalyticsReporter along with the browser's user agent. View impressions are logged as an
 * analytics event, and the splash ad is shown through StartupAdClient.
 */
package com.renvozo.mobile.browser.mtb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.browser.BrowserActivity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.VisibilityCallback;
import com.renvozo.business.ads.core.data.net.config.NetEnvironment;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.UrlOpener;
import com.renvozo.business.ads.meitu.data.analytics.AnalyticsReporter;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.mobile.browser.lib.common.entity.BaseReportEntity;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's bridge to the ad SDK: starts it, shows the splash ad and sends the tracking
 * calls of the ads placed among the home page's links.
 */
public class ImpressionTracker {

    static final String AD_PLATFORM_ID = "browser";
    /** The manifest meta-data holding the ad report server's RSA public key. */
    static final String AD_REPORT_KEY_META = "AD_REPORT_RSA_KEY";
    static final String AD_PLATFORM_SECRET = "browser-ad-secret";
    static final String AD_APP_KEY = "browser-app-key";
    static final String EVENT_VIEW_IMPRESSION = "ad_view_impression";

    private static final ImpressionTracker INSTANCE = new ImpressionTracker();

    /**
     * This is guarded by the instance lock in init. Once set, later calls return at once, even
     * with another Application.
     */
    private boolean initialized;

    public static ImpressionTracker getInstance() {
        return INSTANCE;
    }

    /** Starts the ad SDK once, for the app's process. */
    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        // The flag is set before the SDK calls run, so a second call returns even if those calls
        // threw.
        initialized = true;
        // reportKey gives null when the meta-data or key is missing, and that null is passed on as
        // it stands.
        GlobalAdConfig.initWithCode(application, NetEnvironment.ENV_PRODUCE, AD_PLATFORM_ID, reportKey(application),
                AD_PLATFORM_SECRET, AD_APP_KEY, AnalyticsAgent.getGid(), AppInfo.getAppVersionName(application));
        // the splash ad's position: startup_page_id in mtb_ad_config.xml
        MtbAdSetting.getInstance().init(new MtbAdSetting.Config.Builder()
                .withAppKey(AD_APP_KEY)
                .withChannel(AnalyticsAgent.getChannel())
                .withSize(1, 0)
                .withAdConfig(new UrlOpener() {
                    @Override
                    public void openUrl(Context context, String url) {
                        // web page and download links of the ads open in the browser window
                        if (!TextUtils.isEmpty(url)) {
                            // Null or empty URLs are dropped. FLAG_ACTIVITY_NEW_TASK lets
                            // startActivity work when the given context is not an Activity.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url), context,
                                    BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                })
                .build());
    }

    private static String reportKey(Application application) {
        try {
            Bundle meta = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // This returns null when the app has no meta-data bundle or the key is absent.
            return meta == null ? null : meta.getString(AD_REPORT_KEY_META);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An item from the link lists is an ad (its tracking calls are sent) when it names its source. */
    public boolean hasAdSource(String source) {
        // Any non-empty source counts as an ad, and null or "" does not.
        return !TextUtils.isEmpty(source);
    }

    public void reportClick(BaseReportEntity.Report report, List<String> clickTrackingUrls) {
        // Only the URL list is used. A null or empty list sends nothing.
        sendTrackingUrls(clickTrackingUrls);
    }

    public void reportImpression(BaseReportEntity.Report report, List<String> impressionTrackingUrls) {
        sendTrackingUrls(impressionTrackingUrls);
    }

    /** The ad's own impression event, keyed by its position. */
    public void reportViewImpression(BaseReportEntity.Report report) {
        Map<String, String> params = new HashMap<>();
        // The position is added only when known. Otherwise the event is logged with empty
        // parameters.
        if (report != null && report.getAd_position_id() != null) {
            params.put("ad_position_id", report.getAd_position_id());
        }
        AnalyticsAgent.logEvent(EVENT_VIEW_IMPRESSION, params);
    }

    /**
     * Shows the splash ad over the activity; the callback hears onPause when the ad was shown
     * and onResume when none could be.
     */
    public void showAd(Activity activity, String positionId, VisibilityCallback callback) {
        StartupAdClient.getInstance().startAdActivity(activity, positionId, callback);
    }

    private void sendTrackingUrls(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            // The app's user agent is sent with the URLs.
            AnalyticsReporter.uploadLog(urls, AppInfo.getUserAgent());
        }
    }
}
