/*
 * Handles a page's request to open a ZM certification flow. process reads a biz_no value either
 * from the script's JSON parameters, when the URI carries a handler code, or straight from the URI
 * query, then posts an AccountSdkOpenZMCertEvent with the activity and web view on EventBus. The
 * handler parameter from the latest process call is kept in a static field, which
 * getCallbackJsData later reads to build the JavaScript reply, so process has to run before that
 * string is built for the reply to name a handler.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkZMCertBean;
import com.renvozo.library.account.event.AccountSdkOpenZMCertEvent;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountSdkJsOpenZMCert extends AccountSdkJsFunDeal {

    private static final String PARAM_BIZ_NO = "biz_no";
    private static String PARAM_HANDLER = "handler";
    /**
     * Shared by all instances and overwritten on every process call, so getCallbackJsData always
     * uses the handler of the most recent request.
     */
    private static String mHandlerCode;

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        boolean isJSHandlerCode = mtScript.hasHandlerCode();
        // Stored whether or not a handler code exists, so a later callback string reflects
        // whatever the latest URI carried.
        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (isJSHandlerCode) {
            mtScript.processParams(mtScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String json) {
                    // Stays null if the JSON can't be parsed, and optString yields "" when the key
                    // is absent, so the event may carry either.
                    String biz_no = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        biz_no = jsonObject.optString(PARAM_BIZ_NO);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    } finally {
                        AccountSdkLog.d("post AccountSdkOpenZMCertEvent1");
                        EventBus.getDefault().post(new AccountSdkOpenZMCertEvent(activity, webView, biz_no));
                    }
                }

                @Override
                protected void onReceiveValue(Model model) {

                }
            });
        } else {
            final String param = getParam(uri, PARAM_BIZ_NO);
            AccountSdkLog.d("post AccountSdkOpenZMCertEvent2");
            EventBus.getDefault().post(new AccountSdkOpenZMCertEvent(activity, webView, param));
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
    }

    /**
     * Builds the javascript: URL sent back to the page. result and verified become 1 or 0 and
     * supported is always 1; for example result=true, verified=false, type=2 serializes a bean
     * holding 1, 0 and 2 into the data field.
     */
    public static String getCallbackJsData(boolean result, boolean verified, int type) {
        AccountSdkZMCertBean resultBean = new AccountSdkZMCertBean(boolean2int(result),
                                                                   boolean2int(verified),
                                                                   type);
        resultBean.setSupported(1);
        String data = AccountSdkJsonUtil.toJson(resultBean);

        // A null or empty handler is replaced by "" so the literal text "null" never lands in the
        // script.
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        return "javascript:WebviewJsBridge.postMessage({handler: " + mHandlerCode + ",data: " + data + "});";
    }

    private static int boolean2int(boolean bool) {
        return bool ? 1 : 0;
    }

}
