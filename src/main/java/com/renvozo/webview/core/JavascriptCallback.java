package com.renvozo.webview.core;

/**
 * Receives the value that a script run by {@link CommonWebView#executeJavascript} hands back.
 */
public interface JavascriptCallback {
    void onReceiveValue(String value);
}
