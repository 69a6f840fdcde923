package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.extension.WebViewExtension;

/**
 * A null extension is tolerated: the boolean methods then return false and the others do nothing.
 */
public class WebViewExtensionWrapper {

    private WebViewExtension extension;
    private DelegatingWebViewExtensionClient extensionClient;


    public WebViewExtensionWrapper(WebViewExtension e) {
        extension = e;
    }

    public boolean isAdBlockingEnabled() {
        return extension != null && extension.blockAd();
    }

    public boolean expandSelect() {
        return extension != null && extension.expandSelect();
    }

    public boolean dismissTextHandles() {
        return extension != null && extension.dismissTextHandles();
    }

    public void setExtensionClient(DelegatingWebViewExtensionClient client) {
        if (extension != null) {
            extension.setWebViewClient(client);
        }
        // Stored even when extension is null. getExtensionClient can then return a client that was
        // never installed.
        extensionClient = client;
    }

    public DelegatingWebViewExtensionClient getExtensionClient() {
        return extensionClient;
    }

    public void setForceRedraw(boolean forceRedraw) {
        if (extension != null) {
            extension.forceRedraw(forceRedraw);
        }
    }

}
