/*
 * Adapts the web view library's MTScript for the account handlers. It turns off interval
 * processing, reports execute as always successful, and exposes processParams so handlers can
 * request the page's JSON parameters through a typed callback.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkMTScript extends MTScript {

    public AccountSdkMTScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Forwards straight to requestParams; the callback's notify or onReceiveValue then delivers
     * the result.
     */
    public <T extends UnProguard> void processParams(MTScriptParamsCallback<T> callback) {
        requestParams(callback);
    }

    @Override
    public boolean execute() {
        return true;
    }

}
