/*
 * A WebView subclass that keeps typed references to its client, chrome client, extensions and
 * wrapped settings. Every constructor calls the matching parent constructor and then
 * initExtensions, so the two extension wrappers exist right after construction. The client
 * references are set only through setMtWebViewClient and setMtWebChromeClient. The settings
 * wrapper is created lazily on first request.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.webkit.WebView;

import java.util.Map;

public class MtWebView extends WebView {

    private DelegatingWebViewClient webViewClient;
    private WebChromeClientAdapter chromeClient;
    private WebViewExtensionWrapper webViewExtension;
    private ExtensionSettingsWrapper webSettingExtension;
    private SettingsWrapper settings;

    public MtWebView(Context context) {
        super(context);
        initExtensions();
    }

    public MtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtensions();
    }

    public MtWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExtensions();
    }

    public MtWebView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initExtensions();
    }

    public MtWebView(Context context, AttributeSet attrs, int defStyleAttr,
                     boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initExtensions();
    }

    protected MtWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javaScriptInterfaces, privateBrowsing);
        initExtensions();
    }

    protected MtWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, defStyleRes, javaScriptInterfaces, privateBrowsing);
        initExtensions();
    }

    /**
     * Runs after the parent constructor, so the parent's extension objects are already available
     * to wrap.
     */
    private void initExtensions() {
        webSettingExtension = new ExtensionSettingsWrapper(getWebSettingsExtension());
        webViewExtension = new WebViewExtensionWrapper(getWebViewExtension());
    }

    /**
     * The client is registered with the parent first, then stored. A client set through plain
     * setWebViewClient is not seen by getMtWebViewClient.
     */
    public void setMtWebViewClient(DelegatingWebViewClient client) {
        setWebViewClient(client);
        this.webViewClient = client;
    }

    public void setMtWebChromeClient(WebChromeClientAdapter client) {
        setWebChromeClient(client);
        this.chromeClient = client;
    }

    /**
     * Returns null until setMtWebViewClient has been called.
     */
    public DelegatingWebViewClient getMtWebViewClient() {
        return this.webViewClient;
    }

    public WebChromeClientAdapter getMtWebChromeClient() {
        return this.chromeClient;
    }

    public ExtensionSettingsWrapper getMtWebSettingExtension() {
        return this.webSettingExtension;
    }

    public WebViewExtensionWrapper getMtWebViewExtension() {
        return this.webViewExtension;
    }

    /**
     * 获取包装后的WebSettings，首次调用时创建
     */
    public SettingsWrapper getMtSettings() {
        // Every later call returns the same wrapper instead of wrapping getSettings() again.
        if (this.settings == null) {
            this.settings = SettingsWrapper.wrap(getSettings());
        }
        return this.settings;
    }
}
