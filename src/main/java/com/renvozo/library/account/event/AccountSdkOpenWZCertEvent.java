/*
 * Holds an activity, a web view and a data string in private fields behind getters, with no
 * setters. The three references therefore stay as the constructor set them, though the objects
 * they point to can still change.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkOpenWZCertEvent {

    private Activity mActivity;
    private CommonWebView mWebView;
    private String mData;

    public AccountSdkOpenWZCertEvent(Activity activity, CommonWebView webView, String data) {
        mActivity = activity;
        mWebView = webView;
        mData = data;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CommonWebView getWebView() {
        return mWebView;
    }

    public String getData() {
        return mData;
    }
}
