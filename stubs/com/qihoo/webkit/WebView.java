/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.webkit.extension.WebSettingsExtension;
import com.qihoo.webkit.extension.WebViewExtension;

import java.util.Map;

/**
 * The system android.webkit.WebView, with this package's settings and the kernel extensions.
 */
public class WebView extends android.webkit.WebView {
    private WebSettings mSettings;
    private WebSettingsExtension mSettingsExtension;
    private WebViewExtension mViewExtension;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("deprecation")
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    protected WebView(Context context, AttributeSet attrs, int defStyleAttr, Map<String, Object> javaScriptInterfaces,
                      boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javaScriptInterfaces, privateBrowsing);
    }

    protected WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                      Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, defStyleRes, javaScriptInterfaces, privateBrowsing);
    }

    @Override
    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(super.getSettings());
        }
        return mSettings;
    }

    public WebSettingsExtension getWebSettingsExtension() {
        if (mSettingsExtension == null) {
            mSettingsExtension = new WebSettingsExtension(this);
        }
        return mSettingsExtension;
    }

    public WebViewExtension getWebViewExtension() {
        if (mViewExtension == null) {
            mViewExtension = new WebViewExtension(this);
        }
        return mViewExtension;
    }
}
