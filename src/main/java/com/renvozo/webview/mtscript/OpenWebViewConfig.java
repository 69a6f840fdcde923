package com.renvozo.webview.mtscript;

/**
 * Options of a web view that a page asks the app to open.
 */
public class OpenWebViewConfig {
    /**
     * Taken from the page's needShareButton parameter.
     */
    public boolean isNeedShareButton;
}
