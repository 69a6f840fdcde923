/*
 * Handles a page's report that safety verification was submitted. The type comes from the script's
 * JSON params, parsed into AccountSdkJsSafetyVerified.Model, when a handler code exists, or else
 * from the URI's type parameter, and is posted with the activity in an
 * AccountSafetyVerifiySubmitedEvent. Unlike the verified handler, it leaves the activity open.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiySubmitedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerifiySubmited extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript mtscript = new AccountSdkMTScript(activity, webView, uri);
        if (mtscript.hasHandlerCode()) {
            // Parses into the verified handler's Model, which has the same single type field as
            // this class's own Model.
            mtscript.processParams(mtscript.new MTScriptParamsCallback<AccountSdkJsSafetyVerified.Model>(AccountSdkJsSafetyVerified.Model.class) {
                @Override
                protected void onReceiveValue(AccountSdkJsSafetyVerified.Model model) {
                    // A null model means nothing is posted.
                    if (model != null) {
                        dealJsWithAction(activity, model.type);
                    }
                }
            });
        } else {
            dealJsWithAction(activity, getParam(uri, TYPE));
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    /**
     * The type value travels in the event as op_type.
     */
    private void dealJsWithAction(Activity activity, String op_type) {
        EventBus.getDefault().post(new AccountSafetyVerifiySubmitedEvent(activity, op_type));
    }

    public static class Model implements UnProguard {
        public String type;
    }

}
