/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.extension;

import android.os.Build;

import com.qihoo.webkit.WebView;
import com.qihoo.webkit.WebViewFactory;

/**
 * The kernel settings of one view: night mode is the system WebView's force-dark, the ad filter is
 * on when set here or kernel-wide.
 */
@SuppressWarnings("deprecation")
public class WebSettingsExtension {
    private final WebView mWebView;
    private boolean mNightMode;
    private Boolean mAdfilterEnabled;

    public WebSettingsExtension(WebView webView) {
        mWebView = webView;
    }

    public boolean setNightModeEnabled(boolean enabled) {
        mNightMode = enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mWebView.getSettings().setForceDark(enabled ? android.webkit.WebSettings.FORCE_DARK_ON
                    : android.webkit.WebSettings.FORCE_DARK_OFF);
        }
        return true;
    }

    public boolean isThemeModeEnabled() {
        return mNightMode;
    }

    public boolean setAdfilterEnabled(boolean enable) {
        mAdfilterEnabled = enable;
        return true;
    }

    public boolean getAdfilterEnabled() {
        return mAdfilterEnabled != null ? mAdfilterEnabled
                : WebViewFactory.getProvider().getStatics().getAdfilterLevel() > 0;
    }

    /** The system WebView has no rule engine to load the file into. */
    public boolean setAdfilterRuleFile(String path) {
        return false;
    }

    public boolean setSavePasswordEnabled(boolean enabled) {
        mWebView.getSettings().setSavePassword(enabled);
        return true;
    }

    /** The system WebView's back-forward page cache has no switch. */
    public boolean setPageCacheEnabled(boolean enabled) {
        return false;
    }
}
