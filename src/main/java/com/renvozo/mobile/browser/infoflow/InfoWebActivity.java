/*
 * Shows a news-feed article in an embedded web view inside a swipe-to-dismiss activity, with a
 * title bar, a load progress bar, and back and share actions. onCreate builds a FeedsWebParam from
 * the launching intent, from either a serialized NewsItem2 or a parcelled param, and initViews
 * then sets up the web view and loads that param's URL. The inner web view clients keep the
 * param's URL and title current as pages load, and share() later reads them when it hands a
 * screenshot or cover image to ShareTask. A long press on an image is routed from the context-menu
 * hook into the options menu to offer a download. The web view is paused, resumed and destroyed
 * along with the activity.
 */
package com.renvozo.mobile.browser.infoflow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.browser.BrowserDownloadListener;
import com.android.browser.BrowserSettings;
import com.android.browser.BrowserWebView;
import com.android.browser.DownloadHandler;
import com.android.browser.search.SearchEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam.InvenoParam;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam.NormalWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam.UCParam;
import com.renvozo.mobile.browser.lib.base.news.NewsItem2;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.eventbus.HeaderEventTracker;
import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.lib.common.util.ActivityUtil;
import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.lib.webkit.DelegatingWebViewClient;
import com.renvozo.mobile.browser.lib.webkit.DelegatingWebViewExtensionClient;
import com.renvozo.mobile.browser.lib.webkit.MtWebView;
import com.renvozo.mobile.browser.lib.webkit.NoOpChromeClientDelegate;
import com.renvozo.mobile.browser.lib.webkit.NoOpExtensionListener;
import com.renvozo.mobile.browser.lib.webkit.NoOpWebViewListener;
import com.renvozo.mobile.browser.lib.webkit.ResultHandlerWrapper;
import com.renvozo.mobile.browser.lib.webkit.SettingsWrapper;
import com.renvozo.mobile.browser.lib.webkit.WebChromeClientAdapter;
import com.renvozo.mobile.browser.lib.webkit.WebViewExtensionWrapper;
import com.renvozo.mobile.browser.lib.webkit.a.LongPressHelper;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.sharesdk.BitmapUtils2;
import com.renvozo.mobile.browser.views.InfoDetailContainer;
import com.qihoo.webkit.JavascriptInterface;
import com.qihoo.webkit.WebView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class InfoWebActivity extends MeituSlideBaseActivity implements View.OnClickListener {

    /**
     * Static join point that onClick uses to report each click to the click aspect; it is built
     * once, when the class loads.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    private RelativeLayout actionBar;
    private InfoDetailContainer detailContainer;
    private TextView titleView;
    private ProgressBar progressBar;

    private BrowserWebView webView;

    /**
     * Shared, mutable page state: the page callbacks overwrite its URL and title, and share() and
     * the progress callbacks read it. It can be null only when the intent carried neither form of
     * param.
     */
    private FeedsWebParam webParam;
    private DelegatingWebViewClient webViewClient;
    private DelegatingWebViewExtensionClient extensionListener;
    private WebChromeClientAdapter chromeClient;
    /**
     * Set only in onCreateContextMenu when a long press hits an image. It lets the next
     * onPrepareOptionsMenu build the image menu once, and is then cleared.
     */
    private boolean menuPending = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, so this and the status-bar
        // setup run ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
        setupStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_infoflow_webdetail);

        // The param must exist before initViews, which reads it to choose video mode and the first
        // URL.
        webParam = buildWebParam(getIntent());

        initViews();
    }

    /**
     * Returns the page parameters. With the "news_from_item_list" flag set, it maps a NewsItem2
     * into one of three param kinds by its count: 0 gives a UC param, 1 gives an Inveno param, and
     * any other value gives a normal param. Without the flag, it reads a ready-made parcelled
     * param.
     */
    private FeedsWebParam buildWebParam(Intent intent) {
        FeedsWebParam webParam = null;
        if (intent.getBooleanExtra("news_from_item_list", false)) {
            NewsItem2 item = (NewsItem2) intent.getSerializableExtra("news_to_detail_activity");

            int count = item.getCount();
            if (count == 0) {
                UCParam param = (UCParam) FeedsWebParam.uc();

                // The item's author field supplies the URL, its summary the preview image URL, its
                // url field the title, and its title the cn value. The next two branches use the
                // same mapping.
                param.setUrl(item.getAuthor());
                param.setPreUrl(item.getSummary());
                param.setTitle(item.getUrl());
                param.setItem_type(item.getType());
                param.setCn(item.getTitle());

                webParam = param;
            } else if (count == 1) {
                InvenoParam param = (InvenoParam) FeedsWebParam.inveno();

                param.setUrl(item.getAuthor());
                param.setPreUrl(item.getSummary());
                param.setTitle(item.getUrl());
                param.setItem_type(item.getType());
                param.setCn(item.getTitle());

                // The extra block is optional. Without it, the Inveno param keeps only the common
                // fields set above.
                NewsItem2.Extra extra = item.getExtra();
                webParam = param;
                if (extra != null) {
                    param.setCpack(extra.getCpack());
                    param.setUpack(extra.getUpack());
                    param.setContent_id(extra.getContentId());
                    param.setServer_time(extra.getServerTime());
                    param.setContent_type(extra.getContentType());
                    param.setScenario(extra.getScenario());
                    param.setUid(extra.getUid());
                }
            } else {
                NormalWebParam param = (NormalWebParam) FeedsWebParam.normal();

                param.setUrl(item.getAuthor());
                param.setPreUrl(item.getSummary());
                param.setTitle(item.getUrl());
                param.setCn(item.getTitle());

                webParam = param;
            }
        } else {
            webParam = getIntent().getParcelableExtra("web_info_param");
        }
        return webParam;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The web view's timers and rendering resume only while the activity is in the foreground.
     * onPause stops them again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();

        HeaderEventTracker.getInstance().postCode(2);
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy, while the views are still in place.
        destroyWebView();
        LongPressHelper.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Background colour for the sliding base activity. It follows the day/night setting so that
     * the area revealed during a swipe matches the theme.
     */
    @Override
    public int onGetBackgroundColor() {
        if (DayNightManager.getInstance().isNightMode()) {
            return getResources().getColor(R.color.module_news_activity_bg_color_night);
        } else {
            return getResources().getColor(R.color.module_news_activity_bg_color);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tinting waits until the window is attached, so it applies to the window this activity
        // actually shows.
        StatusBarUtils.tintStatusBar(this, DayNightManager.getInstance().isNightMode());
    }

    /**
     * The view is detached from its parent first, and then the client, chrome client and
     * text-action callbacks are cleared before destroy(). These callbacks are inner classes of
     * this activity, so clearing them drops the web view's references back to it. After this,
     * webView is null, and onBackPressed and onClick check for that.
     */
    private void destroyWebView() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.getMtWebViewExtension().getCallbackManager().setTextActionListener(null);
        webView.destroy();
        webView = null;

    }

    private void initViews() {
        detailContainer = (InfoDetailContainer) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionBar = (RelativeLayout) findViewById(R.id.actionbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        initWebView();

        // With no param, the page stays blank and the title keeps its layout default.
        if (webParam != null) {
            setVideoMode(webParam.isShowVideo());
            webView.loadUrl(webParam.getUrl());

            String title = webParam.getTitle();
            // An empty title is skipped, so the title received from the page can fill the bar
            // later through onReceivedTitle.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }


    private void initWebView() {
        webView = (BrowserWebView) findViewById(R.id.webview);

        // Page scripts can call the "meitu" object's methods; see JsBridge.
        webView.addJavascriptInterface(new JsBridge(), "meitu");

        SettingsWrapper settings = webView.getMtSettings();
        applyWebSettings(settings);

        // Each listener is wrapped in a delegating adapter before it is installed. The ShareClient
        // instance is shared: it serves as both the extension client and the text-action listener.
        webViewClient = new DelegatingWebViewClient(new InfoWebViewClient());
        chromeClient = new WebChromeClientAdapter(new ProgressChromeClient());
        ShareClient shareClient = new ShareClient();
        extensionListener = new DelegatingWebViewExtensionClient(shareClient);

        webView.setMtWebViewClient(webViewClient);
        webView.setMtWebChromeClient(chromeClient);

        webView.getMtWebViewExtension().setExtensionClient(extensionListener);
        // The long-press menu's search and share items hand the selected text to this page.
        webView.getMtWebViewExtension().getCallbackManager().setTextActionListener(shareClient);

        webView.setDownloadListener(new BrowserDownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                          String referer, long contentLength) {
                // Link downloads go to the browser's download handler with the size the page
                // reported.
                DownloadHandler.startDownload(InfoWebActivity.this, url, userAgent, contentDisposition, mimetype, referer, false, contentLength, true);
            }
        });

        // Long presses on the web view reach onCreateContextMenu below, which drives the image
        // menu.
        webView.setOnCreateContextMenuListener(this);

    }

    private void applyWebSettings(SettingsWrapper settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(2);
        settings.setSupportZoom(false);
    }

    /**
     * In video mode, both the action bar and the progress bar are hidden. The progress callbacks
     * check the same flag, so they never reveal the bar again.
     */
    private void setVideoMode(boolean isVediaType) {
        actionBar.setVisibility(isVediaType ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isVediaType ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the comment overlay if it is showing. Only when the overlay did not
        // consume the press does back step through web history, and then leave.
        if (!detailContainer.dismiss()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void setupStatusBar() {
        Window window = getWindow();
        try {
            Method setStatusBarColor = null;
            // API 23 and later get a transparent, light status bar drawn behind the content, with
            // no reflection needed. API 21–22 set the colour directly and also look up a
            // vendor-only setStatusBarIconColor. Older versions reach setStatusBarColor only
            // through reflection, because the public method arrives in API 21.
            if (Build.VERSION.SDK_INT >= 23) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                setStatusBarColor = window.getClass().getMethod("setStatusBarIconColor", int.class);
            } else {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setStatusBarColor = window.getClass().getMethod("setStatusBarColor", int.class);
            }

            // On API 23 and later, nothing was looked up, so no reflective call happens. If a
            // lookup finds no such method, getMethod throws, and the catch below just logs the
            // error.
            if (setStatusBarColor != null) {
                setStatusBarColor.invoke(window, getResources().getColor(android.R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InfoWebActivity.java", InfoWebActivity.class);
        // Describes the public onClick(View) method, so the aspect receives a join point naming
        // this class, this method and its argument.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.renvozo.mobile.browser.infoflow.InfoWebActivity", "android.view.View", "view", "", "void"), 307);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // The join point records this activity and the clicked view. The finally block hands it to
        // the aspect even when the share case returns early.
        JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.back:
                    // The back button steps back in web history only when the current URL contains
                    // "comment". Otherwise it closes the activity, even if other history exists.
                    if (webView != null && webView.canGoBack() && webView.getUrl().contains("comment")) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case R.id.share:
                    // While the comment overlay is open, the share button does nothing.
                    if (detailContainer.isShowing()) {
                        return;
                    }
                    share();
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
        }
    }

    private void share() {
        // A video page shares its cover image, loaded asynchronously from the preview URL, and
        // marks the share link. Any other page shares a synchronous screenshot of the web view.
        if (webParam.isShowVideo()) {
            Glide.with(this).asBitmap().load(webParam.getPreUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    new ShareTask(InfoWebActivity.this, true, webParam.getTitle(), webView, resource).execute();
                }
            });
        } else {
            Bitmap bitmap = BitmapUtils2.captureWebView(this, webView);
            new ShareTask(this, false, webParam.getTitle(), webView, bitmap).execute();
        }
    }

    /**
     * True only when the last hit on the web view was an image. A null result counts as no image.
     */
    private boolean isImageHitTest() {
        WebView.HitTestResult result = webView.getHitTestResult();
        return result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is created only if the current hit is an image (IMAGE_TYPE).
        return isImageHitTest();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When no image long press is pending, returning false keeps the menu from opening, for
        // example from a menu key press.
        if (menuPending) {
            menu.clear();
            final WebView.HitTestResult result = webView.getHitTestResult();
            if ((result != null) && (result.getType() == WebView.HitTestResult.IMAGE_TYPE)) {
                getMenuInflater().inflate(R.menu.meitu_infoflow_menu, menu);
                menu.findItem(R.id.download_context_menu_id).setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // For an image hit, getExtra() holds the image's URL, which is
                                // downloaded with the web view's user agent. The size is passed as
                                // 0, because none is known.
                                DownloadHandler.startDownload(InfoWebActivity.this, result.getExtra(), webView
                                        .getSettings().getUserAgentString(), null, null, null,
                                        false, 0L, false);
                                return false;
                            }
                        });
            }
            // Clearing the flag means the image menu appears once per long press.
            menuPending = false;
            return true;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // openOptionsMenu leads to onPrepareOptionsMenu, which builds the menu only while this
        // flag is true.
        menuPending = isImageHitTest();
        if (menuPending) {
            openOptionsMenu();
        }
    }


    /**
     * Saves the share bitmap to a temporary file off the main thread, then starts the browser
     * share activity. It is a static class and holds the activity and web view only weakly, so a
     * pending task keeps neither alive.
     */
    private static class ShareTask extends AsyncTask<Void, Void, String> {
        private Bitmap bitmap;
        private final boolean appendShareType;
        private final String shareTitle;
        private final WeakReference<Activity> activityRef;
        private final WeakReference<BrowserWebView> webViewRef;

        ShareTask(Activity context, boolean appendShareType, String shareTitle,
                  BrowserWebView webview, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.appendShareType = appendShareType;
            this.shareTitle = shareTitle;
            this.activityRef = new WeakReference<>(context);
            this.webViewRef = new WeakReference<>(webview);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Writes the bitmap to "sharetemp.jpg" and returns the saved path. It returns null if the
         * activity is already gone, and onPostExecute then sends nothing.
         */
        protected String buildShareImage(Void... voids) {
            final Activity context = activityRef.get();
            if (context == null) {
                return null;
            }
            String shareFileName = "sharetemp.jpg";
            String path = BitmapUtils2.saveBitmap(context, bitmap, shareFileName);
            // The field is dropped after saving, so the task no longer holds the bitmap while it
            // waits for onPostExecute.
            if (bitmap != null) {
                bitmap = null;
            }
            return path;
        }

        @Override
        protected String doInBackground(Void... params) {
            return buildShareImage(params);
        }

        /**
         * Builds the share intent from the web view's current URL, read at delivery time rather
         * than when the task started. If the path, the activity or the web view is missing, it
         * sends nothing.
         */
        protected void sendShareIntent(String path) {
            Activity activity = activityRef.get();
            BrowserWebView webView = webViewRef.get();
            if (path != null && activity != null && webView != null) {
                String url = webView.getUrl();
                Intent intent = new Intent("meitu.intent.action.BROWSER_SHARE");
                intent.putExtra("title", shareTitle);
                if (appendShareType) {
                    // In the video case, a URL ending in "?id=5" is sent as
                    // "?id=5&pagetype=share". This suffix assumes the URL already has a query
                    // string.
                    intent.putExtra("detail_url", url + "&pagetype=share");
                } else {
                    intent.putExtra("detail_url", url);
                }
                intent.putExtra("pic_local", path);
                intent.putExtra("share_type", "信息流");
                activity.startActivity(intent);
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the main thread, so it can start an activity directly.
            sendShareIntent(path);
        }
    }

    private class InfoWebViewClient extends NoOpWebViewListener {
        private static final String COMMENT_ID_PARAM = "commentid";

        @Override
        public boolean shouldOverrideUrlLoading(MtWebView webView, String url) {
            // Decides per URL. tel: links open the dialer. Opaque URIs go to the default handling.
            // Links carrying a commentid parameter open in the overlay container. Non-http schemes
            // go to an external app if one can handle them.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                Uri uri = Uri.parse(url);
                // getQueryParameter throws for opaque URIs such as "mailto:x", so those return
                // before the comment check.
                if (uri.isOpaque()) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                String commentId = uri.getQueryParameter(COMMENT_ID_PARAM);
                if (!TextUtils.isEmpty(commentId)) {
                    detailContainer.showUrl(url);
                    return true;
                }

                String lowerUrl = uri.getScheme().toLowerCase();
                if (!lowerUrl.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ComponentName componentName = intent.resolveActivity(getPackageManager());
                    if (componentName != null) {
                        intent.setComponent(componentName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtil.startActivity(InfoWebActivity.this, intent);
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(MtWebView webView, String url) {
            // Outside video mode, the bar is hidden 100 ms after the page finishes.
            super.onPageFinished(webView, url);
            webView.scrollBy(0, 0);
            if (!webParam.isShowVideo()) {
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 100);
            }
            // Once the title is stored here, onReceivedTitle stops replacing the title bar text,
            // and share() uses this title.
            webParam.setTitle(webView.getTitle());
        }

        @Override
        public void onPageStarted(MtWebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The started URL is kept so that later reads of webParam see the page now loading.
            webParam.setUrl(url);
            if (!webParam.isShowVideo()) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // A second after the start, the bar hides early if progress has reached at least
                // 70. Otherwise it stays until onPageFinished hides it.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getProgress() >= 70) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void onReceivedError(MtWebView webView, int errorCode, String description, String failingUrl) {
            // Each load error is reported as an "errorexposed" event carrying the failing URL, the
            // current time in milliseconds and the error code.
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                    .setName("errorexposed")
                    .addTag("mt")
                    .putParam("errorexposed_url", failingUrl)
                    .putParam("errorexposed_time", Long.valueOf(System.currentTimeMillis()))
                    .putParam("errorexposed_code", Integer.valueOf(errorCode))
                    .build();
            AnalyticsManager.getInstance().dispatch(event);
        }
    }

    private class ProgressChromeClient extends NoOpChromeClientDelegate {
        @Override
        public void onProgressChanged(MtWebView webView, int newProgress) {
            // Progress goes to the bar only in non-video mode, the only mode in which the bar is
            // visible.
            if (!webParam.isShowVideo())
                progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(MtWebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // A page title fills the bar only while the param has no title of its own. A title
            // from the intent, or one stored by onPageFinished, takes precedence.
            if (webParam == null || TextUtils.isEmpty(webParam.getTitle())) {
                titleView.setText(title);
            }

        }
    }

    /**
     * Handles text chosen from the long-press selection menu. It also serves as the web view's
     * extension client; onResultRequested always returns true.
     */
    private class ShareClient extends NoOpExtensionListener implements WebViewExtensionWrapper.TextActionListener {

        /**
         * The search and share callbacks just forward to the text handlers below.
         */
        @Override
        public void onSearch(MtWebView view, String text) {
            onSearchText(view, text);
        }

        @Override
        public void onShare(MtWebView view, String text) {
            onShareText(view, text);
        }

        @Override
        public boolean onResultRequested(MtWebView webView, ResultHandlerWrapper resultHandlerWrapper, String url, boolean isHeightAvailable) {
            return true;
        }

        @Override
        public void onShareText(MtWebView webView, String query) {
            // Offers the selected text to any app that accepts plain text, through a system
            // chooser titled with the share_to string.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, query);
            share.setType("text/plain");
            webView.getContext().startActivity(
                    Intent.createChooser(share, getResources().getString(R.string.share_to)));
        }

        @Override
        public void onSearchText(MtWebView webView, String query) {
            SearchEngine searchEngine = BrowserSettings.getInstance().getSearchEngine();
            // If no search engine is configured, the search request is ignored.
            if (searchEngine != null) searchEngine.startSearch(webView.getContext(), query, null, null);
        }
    }


    /**
     * Instances are exposed to page scripts as "meitu". A script calling meitu.getAppTag()
     * receives the string "meitu".
     */
    public class JsBridge {
        @JavascriptInterface
        public String getAppTag() {
            return "meitu";
        }
    }
}
