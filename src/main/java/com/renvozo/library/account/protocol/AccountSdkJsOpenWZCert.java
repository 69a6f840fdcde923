/*
 * Asks the host to open a certification page and formats the reply for the web page. process
 * stores the URI's handler parameter in the static mHandlerCode. It then posts an
 * AccountSdkOpenWZCertEvent with the activity, the web view and a data string, taken from the
 * parsed result or from the URI. getCallbackJsData later uses the stored handler code to address
 * the result through WebviewJsBridge.postMessage.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkWZCertBean;
import com.renvozo.library.account.event.AccountSdkOpenWZCertEvent;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 打开认证页
 *
 */
public class AccountSdkJsOpenWZCert extends AccountSdkJsFunDeal {


    private static final String PARAM_DATA = "data";
    private static final String PARAM_HANDLER = "handler";
    /**
     * Static, so getCallbackJsData uses the handler code from the latest process call, whichever
     * instance made it. Until process runs, it is null.
     */
    private static String mHandlerCode;

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        boolean success = false;
        if (activity != null) {
            success = true;
            AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
            final boolean hasHandlerCode = script.hasHandlerCode();
            mHandlerCode = getParam(uri, PARAM_HANDLER);
            if (hasHandlerCode) {
                script.processParams(script.new MTScriptParamsCallback<Model>(Model.class) {
                    @Override
                    protected void onReceiveValue(Model model) {

                    }

                    @Override
                    protected void notify(String result) {
                        String data = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            data = jsonObject.optString(PARAM_DATA);
                        } catch (Exception e) {
                            AccountSdkLog.w(e.getMessage());
                        } finally {
                            AccountSdkLog.d("post AccountSdkOpenWZCertEvent1" + data);
                            EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, webView, data));
                        }
                    }
                });
            } else {
                String data = getParam(uri, PARAM_DATA);
                AccountSdkLog.d("post AccountSdkOpenWZCertEvent2" + data);
                EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, webView, data));
            }
        }
        return success;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * The handler code is inserted without quotes, and an empty or null code is written as
     * nothing. The bean is serialized by AccountSdkJsonUtil.
     */
    public static String getCallbackJsData(AccountSdkWZCertBean certBean) {
        return "javascript:WebviewJsBridge.postMessage({handler: " + (TextUtils.isEmpty(mHandlerCode) ? "" : mHandlerCode) + "," +
                "data: " + AccountSdkJsonUtil.toJson(certBean) + "});";
    }



    public static class Model implements UnProguard {

    }

}
