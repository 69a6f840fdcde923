/*
 * Handles the back command by forwarding it to the bound callback's doKeyCodeBack.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class AccountSdkJsBackContinue extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri param) {

    }

    @Override
    public boolean process(Uri param, Activity activity, CommonWebView webView) {
        // Without an activity the command is reported as unhandled and the callback is not
        // touched. With an activity it counts as handled even when no callback is bound.
        if (activity == null) {
            return false;
        }
        IDealCallback callback = getIDealCallback();
        if (callback != null) {
            callback.doKeyCodeBack();
        }
        return true;
    }

    @Override
    public void afterProcess(Uri param) {

    }

    public static class Model implements UnProguard {

    }
}
