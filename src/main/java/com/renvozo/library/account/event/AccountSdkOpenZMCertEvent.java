/*
 * Keeps an activity, a web view and a bizNo string in private fields with getters and no setters,
 * so the references cannot be replaced after construction. Null arguments are stored unchecked.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

/**
 * 封装 JS 调用参数
 */
public class AccountSdkOpenZMCertEvent {

    private Activity mActivity;
    private CommonWebView mWebView;
    private String mBizNo;

    public AccountSdkOpenZMCertEvent(Activity activity, CommonWebView webView, String bizNo) {
        mActivity = activity;
        mWebView = webView;
        mBizNo = bizNo;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CommonWebView getWebView() {
        return mWebView;
    }

    public String getBizNo() {
        return mBizNo;
    }
}
