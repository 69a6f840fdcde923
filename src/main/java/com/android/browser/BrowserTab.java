/*
 * A tab starts on the home page and creates its web view on the first loadUrl; after that,
 * homePage decides which of the two it shows. Navigation flips that flag around the web view's own
 * history. Going back past the first page shows the home page, and going forward from there
 * returns to the page still held in the view. Each change is reported to the TabController through
 * onTabStateChanged, and each thumbnail capture through onThumbnailUpdated.
 */
package com.android.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.mobile.browser.adblock.AdBlockManager;
import com.renvozo.mobile.browser.lib.webkit.DelegatingWebViewClient;
import com.renvozo.mobile.browser.lib.webkit.MtWebView;
import com.renvozo.mobile.browser.lib.webkit.NoOpChromeClientDelegate;
import com.renvozo.mobile.browser.lib.webkit.NoOpWebViewListener;
import com.renvozo.mobile.browser.lib.webkit.SettingsWrapper;
import com.renvozo.mobile.browser.lib.webkit.WebChromeClientAdapter;
import com.renvozo.mobile.browser.module.a.Router;
import com.renvozo.mobile.browser.module.interceptor.NameListInterceptor;
import com.renvozo.mobile.browser.module.interceptor.OpenAppTipsInterceptor;

/**
 * One browser tab: the home page until a page is opened in it, then its web view. Back from the
 * first page of a tab opened on the home page returns to the home page; forward from there
 * shows the page again.
 */
public class BrowserTab {

    /** The tab shows the home page. */
    public static final int STATE_HOME = 0;
    /** The tab shows a web page. */
    public static final int STATE_WEB = 1;

    private final Context context;
    private final TabController tabController;
    private BrowserWebView webView;
    /**
     * Starts true, so a new tab shows the home page until loadUrl is called.
     */
    private boolean homePage = true;
    private boolean fromHomePage;
    private String title;
    private Bitmap thumbnail;

    BrowserTab(Context context, TabController tabController) {
        this.context = context;
        this.tabController = tabController;
    }

    public boolean isHomePage() {
        return homePage;
    }

    /** True for a tab whose page was opened from the home page (nothing to go forward to). */
    public boolean isFromHomePage() {
        return fromHomePage;
    }

    public int getTabState() {
        return homePage ? STATE_HOME : STATE_WEB;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public String getUrl() {
        // Null while the home page shows, even when the web view still holds a page.
        return homePage || webView == null ? null : webView.getUrl();
    }

    public String getTitle() {
        if (homePage || webView == null) {
            return null;
        }
        String pageTitle = webView.getTitle();
        // An empty page title falls back to the URL recorded by loadUrl or onPageStarted, for
        // example before the page's title has arrived.
        return pageTitle != null && pageTitle.length() > 0 ? pageTitle : title;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /** Opens the URL in this tab's web view. */
    public void loadUrl(String url, boolean fromHome) {
        BrowserWebView view = ensureWebView();
        fromHomePage = fromHome;
        homePage = false;
        title = url;
        view.loadUrl(url);
        // Reported after the load starts, so the listener already sees homePage false and can show
        // the web view.
        tabController.onTabStateChanged(this);
    }

    /** Shows the home page in this tab; the web view keeps its history. */
    public void goHome() {
        if (webView != null) {
            // Loading stops, but the view and its history stay, so canGoForward and goForward can
            // bring the page back.
            webView.stopLoading();
        }
        homePage = true;
        tabController.onTabStateChanged(this);
    }

    public boolean canGoBack() {
        return !homePage && webView != null;
    }

    public boolean canGoForward() {
        if (webView == null) {
            return false;
        }
        // On the home page, forward is possible while the view still holds a URL. On a web page,
        // it follows the view's own history.
        return homePage ? webView.getUrl() != null : webView.canGoForward();
    }

    public void goBack() {
        if (homePage || webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            tabController.onTabStateChanged(this);
        } else {
            // At the first entry of the view's history, back shows the home page instead. For
            // example, a tab opened from the home page with one page loaded returns to the home
            // page.
            goHome();
        }
    }

    public void goForward() {
        if (webView == null) {
            return;
        }
        if (homePage) {
            // The web view kept its page when goHome ran, so showing it again needs no reload.
            if (webView.getUrl() != null) {
                homePage = false;
                fromHomePage = false;
                tabController.onTabStateChanged(this);
            }
        } else if (webView.canGoForward()) {
            webView.goForward();
            tabController.onTabStateChanged(this);
        }
    }

    public void reload() {
        if (!homePage && webView != null) {
            webView.reload();
        }
    }

    /** Draws the tab's content view into its thumbnail for the tab switcher. */
    public void captureThumbnail(View content) {
        if (content == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            return;
        }
        // Half size in each direction, to match the 0.5 scale below. For example, a 1080x1920 view
        // gives a 540x960 bitmap, and RGB_565 takes 2 bytes a pixel.
        int width = content.getWidth() / 2;
        int height = content.getHeight() / 2;
        // The bitmap is reused while the size stays the same and replaced after the view is
        // resized.
        if (thumbnail == null || thumbnail.getWidth() != width || thumbnail.getHeight() != height) {
            thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(thumbnail);
        canvas.drawColor(Color.WHITE);
        canvas.scale(0.5f, 0.5f);
        // Offsetting by the scroll position brings the visible part of scrolled content to the
        // bitmap's origin.
        canvas.translate(-content.getScrollX(), -content.getScrollY());
        content.draw(canvas);
        tabController.onThumbnailUpdated(this);
    }

    void destroy() {
        if (webView != null) {
            if (webView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        thumbnail = null;
    }

    private BrowserWebView ensureWebView() {
        if (webView == null) {
            // Created on first use with JavaScript and DOM storage on, this tab's link handling, a
            // download listener and the current ad filter rules. Later loads reuse the same view.
            webView = new BrowserWebView(context);
            SettingsWrapper settings = webView.getMtSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setMtWebViewClient(new DelegatingWebViewClient(new TabWebViewListener()));
            webView.setMtWebChromeClient(new WebChromeClientAdapter(new NoOpChromeClientDelegate()));
            webView.setDownloadListener(new BrowserDownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, String referer, long contentLength) {
                    // Downloads start only when the tab's context is an Activity; otherwise the
                    // request is dropped.
                    if (context instanceof Activity) {
                        DownloadHandler.startDownload((Activity) context, url, userAgent, contentDisposition,
                                mimetype, referer, false, contentLength, false);
                    }
                }
            });
            AdBlockManager.getInstance().applyAdBlock(webView.getMtWebSettingExtension());
        }
        return webView;
    }

    /**
     * Keeps web links in the tab; other schemes (apps, tel:, mailto:) go through the page's name
     * lists and the open-app tip before another app opens them.
     */
    private class TabWebViewListener extends NoOpWebViewListener {
        @Override
        public boolean shouldOverrideUrlLoading(MtWebView view, String url) {
            // Returning false for links UrlChecker accepts lets the web view load them itself in
            // this tab.
            if (UrlChecker.check(url)) {
                return false;
            }
            // Other links pass through the name-list check for the current page and the open-app
            // tip on the window's decor view before the sync handler starts an app.
            return Router.create(url).withContext(context)
                    .withHandler(new NameListInterceptor(view.getUrl()))
                    .withHandler(new OpenAppTipsInterceptor(((Activity) context).getWindow().getDecorView()))
                    .route(new Router.SyncHandler() {
                        @Override
                        public boolean handle(@NonNull Context appContext, String url, @NonNull Intent intent) {
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No app takes the link: the page stays where it is.
                            }
                            // Returning true tells the web view the link was handled, even when no
                            // app could take it, so the page does not try to load it.
                            return true;
                        }
                    });
        }

        @Override
        public void onPageStarted(MtWebView view, String url, Bitmap favicon) {
            // Each new navigation resets the fallback title to its URL until the page supplies
            // one.
            title = url;
            tabController.onTabStateChanged(BrowserTab.this);
        }

        @Override
        public void onPageFinished(MtWebView view, String url) {
            tabController.onTabStateChanged(BrowserTab.this);
        }
    }
}
