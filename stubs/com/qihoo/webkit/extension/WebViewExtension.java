/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.extension;

import com.qihoo.webkit.WebView;

/**
 * The kernel calls of one view; the text selection commands run as editing commands in the page.
 */
public class WebViewExtension {
    private final WebView mWebView;
    private WebViewExtensionClient mClient;

    public WebViewExtension(WebView webView) {
        mWebView = webView;
    }

    public void setWebViewClient(WebViewExtensionClient client) {
        mClient = client;
    }

    public WebViewExtensionClient getWebViewClient() {
        return mClient;
    }

    public boolean blockAd() {
        return mWebView.getWebSettingsExtension().getAdfilterEnabled();
    }

    /** Growing a selection needs the kernel's selection handles; the system WebView has none to drive. */
    public boolean expandSelect() {
        return false;
    }

    public boolean dismissTextHandles() {
        unSelect();
        return true;
    }

    public void forceRedraw(boolean forceRedraw) {
        if (forceRedraw) {
            mWebView.invalidate();
        }
    }

    public void selectAll() {
        exec("document.execCommand('selectAll')");
    }

    public void copySelected() {
        exec("document.execCommand('copy')");
    }

    public void cutSelected() {
        exec("document.execCommand('cut')");
    }

    public void pasteClipboard() {
        exec("document.execCommand('paste')");
    }

    public void replaceSelected(String text) {
        exec("document.execCommand('insertText',false," + org.json.JSONObject.quote(text == null ? "" : text) + ")");
    }

    public void unSelect() {
        exec("window.getSelection().removeAllRanges()");
    }

    private void exec(String js) {
        mWebView.evaluateJavascript(js, null);
    }
}
