/*
 * Carries the page's request to change the right-hand title bar button to the bound callback as
 * three strings: remove, text and disabled. The values come either from the asynchronously
 * delivered Model or directly from the URI query.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

// accountSetTitleBarRightButton?remove=0&text=&disabled=0
public class AccountSdkJsFunAccountSwitch extends AccountSdkJsFunDeal {

    /**
     * Static, so it holds the handler value of the latest command across every instance. It is
     * overwritten on each call, with null when the URI has none.
     */
    public static String mHandler;
    public static String PARAM_HANDLER = "handler";
    private final String REMOVE_NAME = "remove";
    private final String TITLE_NAME = "text";
    private final String DISABLED_NAME = "disabled";

    @Override
    public void preProcess(Uri param) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        mHandler = getParam(uri, PARAM_HANDLER);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(
                    Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A null model is ignored, so the callback is not called at all.
                    if (model != null) {
                        dealJsWithAction(model.remove, model.text, model.disabled);
                    }
                }
            });
        } else {
            // On this path an absent query parameter reaches the callback as null.
            String remove = getParam(uri, REMOVE_NAME);
            String text = getParam(uri, TITLE_NAME);
            String disabled = getParam(uri, DISABLED_NAME);
            dealJsWithAction(remove, text, disabled);
        }
        return true;
    }

    @Override
    public void afterProcess(Uri param) {

    }

    /**
     * Values are passed through unparsed; without a bound callback the request is only logged.
     */
    private void dealJsWithAction(String remove, String text, String disabled) {
        AccountSdkLog.d("WebViewRightTitle：" + remove + text + disabled);
        IDealCallback dealCallback = getIDealCallback();
        if (dealCallback != null) {
            dealCallback.setAccountSwitch(remove, text, disabled);
        }
    }

    public static class Model implements UnProguard {
        public String remove;
        public String text;
        public String disabled;
    }

}
