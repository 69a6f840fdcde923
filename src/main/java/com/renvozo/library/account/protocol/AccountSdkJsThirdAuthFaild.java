/*
 * Reports a failed third-party authorization from a page. The platform type, numeric code and
 * message are read either from the script's JSON model when a handler code is present or from the
 * URI query, then posted with the activity as an AccountSdkThirdAuthFailed event.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkThirdAuthFailed;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsThirdAuthFaild extends AccountSdkJsFunDeal {

    private static final String KEY_TYPE = "type";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {

        AccountSdkMTScript mtscript = new AccountSdkMTScript(activity, webView, uri);
        if (mtscript.hasHandlerCode()) {
            mtscript.processParams(mtscript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A null model posts nothing.
                    if (model != null) {
                        EventBus.getDefault().post(new AccountSdkThirdAuthFailed(activity, model.type, model.code, model.message));
                    }
                }
            });
        } else {
            String platform = getParam(uri, KEY_TYPE);
            String message = getParam(uri, KEY_MESSAGE);
            // -1 remains the code when the code parameter is not a valid integer; for example
            // "abc" throws NumberFormatException and the event carries -1.
            int code = -1;
            try {
                String strCode = getParam(uri, KEY_CODE);
                code = Integer.parseInt(strCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new AccountSdkThirdAuthFailed(activity, platform, code, message));
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    /**
     * Receives the type, code and message parsed from the script parameters on the handler-code
     * path.
     */
    public static class Model implements UnProguard {
        public String type;
        public int code;
        public String message;
    }

}
