/*
 * Routes page lifecycle, error and URL-interception callbacks of a CommonWebView to its listener,
 * and injects initialization JavaScript once per started page. onPageStarted records the URL
 * without its fragment in mLoadingUrlSet, and onPageFinished consumes that entry to decide whether
 * to inject, so a finish with no matching start injects nothing. Errors from both error-callback
 * variants go to handleReceivedError, which sets mReceiveError and so suppresses onPageSuccess
 * until a network, file or content page starts again. URLs that are not valid standard URLs go to
 * progressJS, which tries scheme executors, the listener, command scripts and third-party scripts
 * in turn before a system fallback. setCommonWebView must be called before pages load, because
 * onPageFinished and doInitJsWebPage dereference mCommonWebView without a null check.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.AndroidSchemeExecutor;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;
import java.util.List;

public class CommonWebViewClient extends WebViewClient {
    private static final String TAG = "CommonWebViewClient";
    /**
     * Set true by handleReceivedError when an error is not absorbed as a scheme. It is reset only
     * in onPageStarted for network, file or content URLs, so the flag survives starts of other
     * schemes.
     */
    private boolean mReceiveError = false;
    /**
     * The listeners are read through this view on every call, so listener changes made on the view
     * take effect at once.
     */
    private CommonWebView mCommonWebView;
    // 记录已开始加载、尚未执行js init的url
    private HashSet<String> mLoadingUrlSet = new HashSet<>();

    public void setCommonWebView(CommonWebView webView) {
        this.mCommonWebView = webView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    public boolean isReceiveError() {
        return mReceiveError;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Utils.d(TAG, "onPageStarted:" + url);
        // Recorded for every URL, including ones that fail the scheme check below. An entry leaves
        // the set only when onPageFinished sees the same fragment-stripped URL.
        mLoadingUrlSet.add(getSimpleUrl(url));
        // Only these schemes clear the error flag and notify onPageStarted. Custom schemes are
        // still recorded above, so they can still be initialized on finish.
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
            mReceiveError = false;
            if (getWebViewListener() != null) {
                getWebViewListener().onPageStarted(view, url, favicon);
            }
        }
    }

    /**
     * call WebViewClient#onPageFinished at time: 1. the main frame is done loading; 2. making a javascript redirect;
     * 3. loadUrl("#") make a callback on onPageFinished
     *
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Utils.d(TAG, "onPageFinished:" + url);

        // In this branch mLoadingUrlSet is neither consulted nor cleared. Initialization follows
        // only when the judge script's callback value equals the string "true".
        if (allowInitJsMoreThanOnce()) {// 如果允许init多次，则直接判断是否注入过，注入过则doInitJsWebPage
            // A listener can veto injection through onInterruptInitJavaScript. With no listener,
            // injection always proceeds.
            if (getWebViewListener() == null || !getWebViewListener().onInterruptInitJavaScript(mCommonWebView)) {
                mCommonWebView.executeJavascript(MTJavaScriptFactory.createJudgeMTJs(), new JavascriptCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        Utils.d(TAG, "onPageFinished: This page already inject MTJs : " + value);
                        if ("true".equals(value)) {
                            doInitJsWebPage();
                        }
                    }
                });
            }
        } else {
            String simpleUrl = getSimpleUrl(url);
            if (mLoadingUrlSet.contains(simpleUrl)) {
                mLoadingUrlSet.remove(simpleUrl);// remove掉，以便页面刷新和再次加载
                if (getWebViewListener() == null || !getWebViewListener().onInterruptInitJavaScript(mCommonWebView)) { // 是否允许页面进行Init
                    doInitJsWebPage(); // 注入初始化JS
                }
            } else {
                Utils.w(TAG, "This page already init js:" + url);
            }
        }

        // Because the flag is not reset here, one error during this load keeps onPageSuccess
        // silent until the next qualifying onPageStarted.
        if (!mReceiveError) {
            // 在网页正常加载时才进行页面成功的回调
            if (getWebViewListener() != null) {
                getWebViewListener().onPageSuccess(view, url);
            }
        }
    }

    /**
     * Subclasses return true to switch onPageFinished to the judge-script path, which can
     * initialize on every finish rather than once per start.
     */
    protected boolean allowInitJsMoreThanOnce() {
        return false;
    }

    /**
     * Keeps only the text before the first '#': "x#y#z" becomes "x", "#a" becomes "" and a URL
     * without '#' is unchanged. A null url makes split throw; the exception is caught and null is
     * returned, which the HashSet accepts.
     */
    private String getSimpleUrl(String url) {
        try {
            url = url.split("#")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private void doInitJsWebPage() {
        // The base init script is always loaded. The dispatch script is added only when the view's
        // current URL, not the URL passed to onPageFinished, passes the whitelist host check.
        Utils.i(TAG, "doInitJsWebPage");
        mCommonWebView.loadUrl(MTJavaScriptFactory.createInitJS());
        if (MTCommandWebH5Utils.isWhiteListHost(mCommonWebView.getUrl())) { // 将MTCommandWebH5核心API注入到WebView中
            mCommonWebView.loadUrl(MTJavaScriptFactory.createInitDispatchJS(mCommonWebView));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Utils.i(TAG, "shouldOverrideUrlLoading:" + url);

        // Only URLs that URLUtil rejects, such as custom schemes, reach progressJS. Whenever the
        // view is a CommonWebView in an Activity, progressJS returns true, so every such URL is
        // consumed here.
        if (!URLUtil.isValidUrl(url) && progressJS(view, url)) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.d(TAG, "onReceivedError 6.0-");

        // On API 23 and above this legacy callback only calls super and leaves handling to the
        // request-based overload. Below 23, super runs only when handleReceivedError did not
        // absorb the error as a scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || !handleReceivedError(view, errorCode, description, failingUrl)) {
            // API level 23 及以上，走onReceivedError(WebView view, WebResourceRequest request, WebResourceError
            // error)
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
        Utils.d(TAG, "onReceivedError 6.0+");
        //only for Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        if (request != null && request.isForMainFrame()) {
            //只处理主页面的展示错误
            int errorCode = -1;
            // With a null error object, the code stays -1 and the description stays empty.
            String description = "";
            if (e != null) {
                errorCode = e.getErrorCode();
                // String.valueOf turns a null description into the text "null".
                description = String.valueOf(e.getDescription());
            }
            Uri url = request.getUrl();
            String failingUrl;
            if (url != null) {
                failingUrl = url.toString();
            } else {
                // When the request carries no URL, the view's current URL is reported as the
                // failing one.
                failingUrl = mCommonWebView.getUrl();
            }

            // Only main-frame errors reach handleReceivedError. Subresource errors, and errors it
            // does not absorb, continue to super.
            if (handleReceivedError(view, errorCode, description, failingUrl)) {
                return;
            }
        }

        super.onReceivedError(view, request, e);
    }

    /**
     * 处理网页收取的错误，进行网页展示的处理
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     * @return true: 进行了处理，不再往下执行了 false: 走以往的流程
     */
    protected boolean handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An unsupported-scheme error whose URL progressJS consumes counts as handled and leaves
        // mReceiveError untouched. Any other error, including an unsupported scheme when the view
        // is not a CommonWebView in an Activity, marks the page failed and calls onPageError. It
        // then returns false, so callers still run the default handling.
        Utils.e(TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);
        // -10: 不支持的scheme
        if (errorCode == ERROR_UNSUPPORTED_SCHEME && progressJS(view, failingUrl)) {
            Utils.d(TAG, "progressJS success");
            return true;
        } else {
            mReceiveError = true;
            if (getWebViewListener() != null) {
                getWebViewListener().onPageError(view, errorCode, description, failingUrl);
            }
            return false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Keep the default behavior (cancelling the request); never ignore the problem by calling handler.proceed().
        super.onReceivedSslError(view, handler, error);
        Log.e(TAG, "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
    }

    /**
     * 执行非JS返回原生网页中所带有的URI地址，如果非我们可管理的URI格式，则有系统调用相应应用程序打开
     *
     * @param view
     * @param url
     * @return true: 已处理 false: 不是CommonWebView或其Context不是Activity
     */
    private boolean progressJS(WebView view, final String url) {
        // The first step that returns true wins: Android scheme executors, listener interception,
        // then either command-script execution or third-party script matching, the unknown-scheme
        // hook, and finally executeActionView. Inside this branch every path returns true, even
        // when nothing handled the URL.
        if (view instanceof CommonWebView && view.getContext() instanceof Activity) {
            if (AndroidSchemeExecutor.execute(view.getContext(), url)) {// execute android url scheme
                return true;
            }

            final Uri uri = Uri.parse(url);

            if (onWebViewInterceptScheme(((CommonWebView) view), uri)) {// 首先，由监听者拦截执行
                return true;
            }

            if (MTCommandScriptExecutor.isMTCommandScript(url)) {// execute MTCommandScript url
                if (MTCommandScriptExecutor.execute((Activity) view.getContext(), (CommonWebView) view, uri,
                        getMtCommandScriptListener())) {
                    return true;
                }
            } else {
                List<ThirdPartyScript> thirdScriptList =
                        (List<ThirdPartyScript>) ThirdPartyScript.getThirdScripts().clone();
                for (ThirdPartyScript thirdScript : thirdScriptList) {
                    // A script that matches but whose execute returns false does not end the loop,
                    // so a later script may still take the URI.
                    if (thirdScript.isMyScript((CommonWebView) view, uri)) { // 执行需要特殊处理的URI
                        if (thirdScript.execute((Activity) view.getContext(), (CommonWebView) view, uri)) {
                            return true;
                        }
                    }
                }
            }

            if (onWebViewUnKnownScheme(((CommonWebView) view), uri)) { // 无法处理的scheme，交由监听者处理
                return true;
            }

            // A command-script URL the executor rejected arrives here. It is reported as handled
            // without the system fallback below.
            if (MTCommandScriptExecutor.isMTCommandScript(url)) {
                // 如果是美图命令协议，则不处理getMTCommandScriptListener()回调返回为false的情况。
                return true;
            }

            // The result of executeActionView is ignored, and true is returned either way.
            AndroidSchemeExecutor.executeActionView(view.getContext(), url);

            return true;

        } else {
            // Without a CommonWebView hosted in an Activity context nothing is attempted, and
            // false lets callers fall back to default loading or error handling.
            return false;
        }
    }

    /**
     * 交由监听者拦截scheme的执行
     *
     * @param webView
     * @param scheme
     * @return true: 监听者已拦截
     */
    private boolean onWebViewInterceptScheme(CommonWebView webView, Uri scheme) {
        // With no listener, nothing is intercepted.
        return getWebViewListener() != null && getWebViewListener().onInterruptExecuteScript(webView, scheme);
    }

    private boolean onWebViewUnKnownScheme(CommonWebView webView, Uri scheme) {
        // With no listener, an unknown scheme is not claimed here.
        return getWebViewListener() != null && getWebViewListener().onExecuteUnKnownScheme(webView, scheme);
    }

    private CommonWebViewListener getWebViewListener() {
        return mCommonWebView != null ? mCommonWebView.getCommonWebViewListener() : null;
    }

    private MTCommandScriptListener getMtCommandScriptListener() {
        return mCommonWebView != null ? mCommonWebView.getMTCommandScriptListener() : null;
    }

}
