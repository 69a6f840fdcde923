/*
 * Forwards the page's signal that it is ready to be shown to IDealCallback.onReadyShowWebView, if
 * a callback is set, and always reports the call as handled.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkJsFunReadyShowWebView extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }


    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        IDealCallback jsFun = getIDealCallback();
        if (jsFun != null) {
            jsFun.onReadyShowWebView();
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
