/*
 * Application that sets up the app's shared services and tracks how many BrowserActivity instances
 * exist. attachBaseContext registers the application and its base context with AppContextProvider.
 * onCreate then installs the factories for the network client and content database and initializes
 * AppComponent. It goes on, in order, to feature refresh, saved night mode, images, downloads,
 * both web view initializers, account, analytics, ad impressions, push and the update check. A
 * lifecycle callback counts BrowserActivity creations and destructions, and hasBrowserActivity
 * reads that count.
 */
package com.android.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.browser.R;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.AnalyticsClient;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.base.bridge.Launcher;
import com.renvozo.mobile.browser.lib.base.function.FuncManager;
import com.renvozo.mobile.browser.lib.common.db.ContentDbManager;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.lib.image.ImageConfig;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.net.NetClient;
import com.renvozo.mobile.browser.lib.webkit.WebViewInitializer;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.mtb.ImpressionTracker;
import com.renvozo.mobile.browser.push.PushHelper2;
import com.renvozo.mobile.browser.update.BrowserUpdateUtils;
import com.renvozo.pushkit.sdk.MeituPush;

/**
 * The browser's Application: starts the shared parts (context, network client, feature switches,
 * images, downloads, web view cores, account, analytics, ads, push, update check) and counts the live
 * browser windows.
 */
public class Browser extends BaseApplication {

    /** The account SDK's client id for this app. */
    static final String ACCOUNT_APP_ID = "browser";

    /**
     * Number of BrowserActivity instances created and not yet destroyed. Only the lifecycle
     * callbacks change it, and Android runs them on the main thread.
     */
    private int browserActivities;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here so that code run during onCreate finds a context. For example, BrowserSettings
        // reads its preferences through AppContextProvider.getContext().
        AppContextProvider.setApplication(this);
        AppContextProvider.setContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Application app = this;
        // The provider is set before init(), which follows, so the factories are in place when
        // AppComponent starts.
        AppComponent.getInstance().setProvider(new AppComponent.ComponentProvider() {
            @Override
            public NetClient createNetClient() {
                return new NetClient.NetClientBuilder().setContext(app).build();
            }

            @Override
            public ContentDbManager createDbHelper() {
                return new ContentDbManager(app);
            }
        });
        AppComponent.getInstance().init();
        AppComponent.getInstance().setLauncher(new PageLauncher());
        FuncManager.getInstance().refresh();
        BrowserSettings.getInstance().applySavedNightMode();
        ImageManager.getInstance().init(this, new ImageConfig.ImageConfigBuilder().build());
        DownloadManager.getInstance().setActive(true);
        DownloadManager.getInstance().init(this);
        WebViewInitializer.initialize(this);
        com.renvozo.webcore.WebViewInitializer.init(this);
        AccountManager.getInstance().init(this, ACCOUNT_APP_ID, false);
        AnalyticsAgent.init(new AnalyticsClient.Builder(this).build());
        AnalyticsTrackers.register();
        ImpressionTracker.getInstance().init(this);
        MeituPush.initContextAndSmallIcon(this, R.drawable.module_widget_mt_browser_logo_144);
        PushHelper2.getInstance().initPush(this);
        BrowserUpdateUtils.checkUpdate2(false);
        // Registered last, so only activities created after onCreate are counted. Android creates
        // activities only after Application.onCreate returns, so every BrowserActivity is counted.
        registerActivityLifecycleCallbacks(new BrowserActivityCounter());
    }

    /** Whether a browser window is open (then no splash ad is shown). */
    public boolean hasBrowserActivity() {
        // True while at least one BrowserActivity exists, whether or not it is in the foreground.
        return browserActivities > 0;
    }

    /** Opens a page the news feed hands on (an app's download page) in the browser window. */
    static class PageLauncher implements Launcher {
        @Override
        public void openDetail(Activity activity, String newsId, String url, String mdcUrl, String title,
                               String articleType, boolean isAd, long lastReadTime, boolean toComment) {
            // A null activity or an empty URL opens nothing. Only the URL decides what
            // BrowserActivity shows.
            if (activity == null || TextUtils.isEmpty(url)) {
                return;
            }
            // An explicit ACTION_VIEW intent carries the URL as its data. BrowserActivity receives
            // the page through getIntent() when it starts, or through onNewIntent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url), activity, BrowserActivity.class));
        }
    }

    private class BrowserActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof BrowserActivity) {
                // Every created activity is later destroyed, so the count returns to zero once
                // every browser window is gone. A configuration change destroys and recreates the
                // activity, which leaves the count unchanged.
                browserActivities++;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof BrowserActivity) {
                browserActivities--;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
