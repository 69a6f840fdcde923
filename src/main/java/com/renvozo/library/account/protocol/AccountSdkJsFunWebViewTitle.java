/*
 * Sets the web view's title from the page. process takes the text from the Model when the call has
 * a handler code, and otherwise from the URI's text parameter. dealJsWithAction passes non-empty
 * text to IDealCallback.setWebViewTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 刷新页面 title
 */
public class AccountSdkJsFunWebViewTitle extends AccountSdkJsFunDeal {
    /**
     * Serves as the URI key and matches the Model's field name.
     */
    private final String TITLE_NAME = "text";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(script.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    if (model != null){
                        dealJsWithAction(model.text);
                    }
                }
            });
        } else {
            String text = getParam(uri, TITLE_NAME);
            dealJsWithAction(text);
        }
        // Returns true even when the title is empty and nothing is set.
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    private void dealJsWithAction(String text) {
        AccountSdkLog.d("AccountSdkJsFunWebViewTitle " + text);
        // An empty or null title is logged but ignored, so the current title stays.
        if (!TextUtils.isEmpty(text)) {
            IDealCallback iDealCallback = getIDealCallback();
            if (iDealCallback != null) {
                iDealCallback.setWebViewTitle(text);
            }
        }
    }

    public static class Model implements UnProguard {
        public String text;
    }
}
