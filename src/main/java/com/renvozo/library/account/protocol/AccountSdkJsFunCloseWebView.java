/*
 * Closes the page's screen by finishing the hosting activity when one is given.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

//accountCloseWebView
public class AccountSdkJsFunCloseWebView extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri param) {

    }

    @Override
    public boolean process(Uri param, Activity activity, CommonWebView webView) {
        if (activity != null) {
            activity.finish();
        }
        // Reported as handled even when no activity was given.
        return true;
    }

    @Override
    public void afterProcess(Uri param) {

    }
}
