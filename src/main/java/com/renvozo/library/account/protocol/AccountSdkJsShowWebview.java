/*
 * Handles a page's request to reveal the web view. Only when the hosting activity is an
 * AccountSdkWebViewTransActivity does it call showWebview and post an AccountSdkShowWebviewEvent;
 * any other or null activity is ignored, yet true is still returned.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.event.AccountSdkShowWebviewEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsShowWebview extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        if (null != activity && activity instanceof AccountSdkWebViewTransActivity) {
            ((AccountSdkWebViewTransActivity) activity).showWebview();
            EventBus.getDefault().post(new AccountSdkShowWebviewEvent());
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

}
