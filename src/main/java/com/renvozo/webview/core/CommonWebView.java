/*
 * A WebView subclass that, at construction, enables JavaScript and DOM storage and appends an app
 * tag to the user agent. It filters downloads and image long presses through two per-view
 * switches, and it binds CommonWebViewClient and CommonWebChromeClient instances back to itself
 * when they are set. Pages load through request, which first stores the extra data and init params
 * that later code reads through the getters; for an offline module it waits for
 * MTCommandWebH5Utils to report an unpack result before loading. The static fields hold
 * process-wide values shared by every instance.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UIHelper;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view with the MTJs bridge: its clients get this view handed in, scripts run through
 * {@link JavascriptExecutor}, downloads and image long presses follow the two switches.
 */
public class CommonWebView extends com.tencent.smtt.sdk.WebView {
    private static final String TAG = "CommonWebView";

    /**
     * Static, so every instance reports the same value through getCurrentSoftId.
     */
    private static int sSoftId;
    private static boolean sIsForTest;
    private static boolean sIsForDeveloper;
    private static boolean sWriteLog = true;
    private static ArrayList<String> sExtraHostWhiteList;
    private static WebH5Config sWebH5Config;

    /**
     * Package-private, so other classes in the core package can reach the executor directly.
     */
    JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor();
    private CommonWebViewListener mCommonWebViewListener;
    private MTCommandScriptListener mMTCommandScriptListener;
    private CommonWebChromeClient mCommonWebChromeClient;
    /**
     * APK downloads are allowed by default, while saving an image on long press stays off until
     * setIsCanSaveImageOnLongPress(true).
     */
    private boolean mIsCanDownloadApk = true;
    private boolean mIsCanSaveImageOnLongPress;
    private String mExtraData;
    private Map<String, String> mExtraJsInitParams;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from each constructor right after super, so the settings and listeners are in place
     * before any page is loaded.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String ua = settings.getUserAgentString();
        // The tag is appended after a space to the default agent, e.g. "<default> <tag>"; a null
        // default leaves only the tag.
        settings.setUserAgentString((ua == null ? "" : ua + " ") + Utils.getMeituUATag(getContext()));
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // The listener gets first say; true means it took the download and the view does
                // nothing more.
                if (mCommonWebViewListener != null && mCommonWebViewListener.onInterruptDownloadStart(url,
                        userAgent, contentDisposition, mimetype, contentLength)) {
                    return;
                }
                // Only URLs that Utils judges to be APKs go to DownloadHelper, and only while
                // mIsCanDownloadApk is true; every other download is just logged.
                if (mIsCanDownloadApk && Utils.isApkFile(url)) {
                    DownloadHelper.downloadApk(url);
                } else {
                    Utils.w(TAG, "download not allowed: " + url);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false lets the long press fall through to default handling.
                if (!mIsCanSaveImageOnLongPress) {
                    return false;
                }
                HitTestResult result = getHitTestResult();
                // Only plain images and linked images count. For both, getExtra gives the image
                // URL, and DownloadHelper's result decides whether the long press is consumed.
                if (result != null && (result.getType() == HitTestResult.IMAGE_TYPE
                        || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    return DownloadHelper.downloadImage(result.getExtra());
                }
                return false;
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client receives this view before super installs it, so its callbacks can reach the
        // view from the first event.
        if (client instanceof CommonWebViewClient) {
            ((CommonWebViewClient) client).setCommonWebView(this);
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof CommonWebChromeClient) {
            ((CommonWebChromeClient) client).setCommonWebView(this);
            mCommonWebChromeClient = (CommonWebChromeClient) client;
        } else {
            // Clearing the reference for any other client keeps onActivityResult from reaching a
            // chrome client that is no longer installed.
            mCommonWebChromeClient = null;
        }
        super.setWebChromeClient(client);
    }

    public void executeJavascript(String js, JavascriptCallback callback) {
        // This view is passed along so the executor can run the script on it.
        mJavascriptExecutor.execute(this, js, callback);
    }

    /**
     * Loads url; params are the extra values of the init script of this page.
     */
    public void request(String url, Map<String, String> params) {
        // Stored before loading so that code reading getExtraJsInitParams while this page loads
        // sees them; a null argument clears the params of an earlier request.
        mExtraJsInitParams = params;
        loadUrl(url);
    }

    /**
     * Loads a page of the offline module modular: the module is unzipped from assetsPath (or a
     * downloaded update) first, then url is loaded.
     */
    public void request(final String url, String modular, String assetsPath, String extraData,
                        HashMap<String, String> params) {
        mExtraData = extraData;
        mExtraJsInitParams = params;
        // With no module name, or with external storage not mounted, the module step is skipped
        // and url loads at once.
        if (TextUtils.isEmpty(modular) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            loadUrl(url);
            return;
        }
        MTCommandWebH5Utils.checkModularUpdateIfNeed(modular, assetsPath,
                new MTCommandWebH5Utils.IOnWebViewModularUncompressListener() {
                    @Override
                    public void onWebViewModularUncompressStatusChange(int status, boolean async) {
                        Utils.d(TAG, "modular status " + status);
                        // Only the success and failure statuses load the page, so a failed unpack
                        // still shows url; other statuses are only logged. loadUrl is posted to
                        // the UI thread because WebView calls belong there.
                        if (status == MTCommandWebH5Utils.MODULAR_UNCOMPRESS_SUCCESS
                                || status == MTCommandWebH5Utils.MODULAR_UNCOMPRESS_FAILED) {
                            UIHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(url);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The host activity must forward its results here; they are dropped unless the current chrome
     * client is a CommonWebChromeClient.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCommonWebChromeClient != null) {
            mCommonWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        mCommonWebViewListener = listener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return mCommonWebViewListener;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener listener) {
        mMTCommandScriptListener = listener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mMTCommandScriptListener;
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        mIsCanDownloadApk = isCanDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        mIsCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return mExtraJsInitParams;
    }

    public String getWebLanguage() {
        return Utils.getHttpLangParam();
    }

    /**
     * Instance accessor over the static soft id.
     */
    public int getCurrentSoftId() {
        return sSoftId;
    }

    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    public static int getSoftId() {
        return sSoftId;
    }

    public static boolean getIsForTest() {
        return sIsForTest;
    }

    public static boolean getIsForDeveloper() {
        return sIsForDeveloper;
    }

    public static boolean isWriteLog() {
        return sWriteLog;
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return sExtraHostWhiteList;
    }

    public static WebH5Config getWebH5Config() {
        return sWebH5Config;
    }
}
