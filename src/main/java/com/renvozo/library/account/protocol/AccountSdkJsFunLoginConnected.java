/*
 * Hands the outcome of a third-party sign-in from the web page to the account module. process
 * takes data, type and toggle, either by parsing the raw result of an AccountSdkMTScript call that
 * has a handler code or from the URI query. type defaults to 1 and toggle to 0. Non-empty data
 * goes with the type to AccountSdkLoginSuccessUtil.loginSuccessAction.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginSuccessUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * 第三方登录httpRequest 后返回参数给登录模块
 */
public class AccountSdkJsFunLoginConnected extends AccountSdkJsFunDeal {
    private static final String DATA = "data";
    private static final String TOGGLE = "toggle";
    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        // Returns false only when activity is null. With an activity it returns true, even if the
        // data turns out empty.
        boolean process = false;
        if (activity != null) {
            process = true;
            AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
            if (script.hasHandlerCode()) {
                script.processParams(script.new MTScriptParamsCallback<Model>(Model.class) {
                    @Override
                    public void onReceiveValue(Model model) {

                    }

                    // The raw result is parsed here, so onReceiveValue stays empty. The fields are
                    // parsed in order, and one failure skips the rest. A missing type makes
                    // optString return "", so parseInt throws: type stays 1, and toggle stays 0
                    // even if it is present.
                    @Override
                    protected void notify(String result) {
                        String data = null;
                        int type = 1;
                        int toggle = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            data = jsonObject.optString(DATA);
                            type = Integer.parseInt(jsonObject.optString(TYPE));
                            toggle = Integer.parseInt(jsonObject.optString(TOGGLE));
                        } catch (Exception e) {
                            AccountSdkLog.w(e.getMessage());
                        }
                        dealJsWithAction(activity, data, type, toggle);
                    }
                });
            } else {
                String data = getParam(uri, DATA);
                String typeStr = getParam(uri, TYPE);
                String toggleStr = getParam(uri, TOGGLE);
                // On the URI path each number is parsed on its own, so a bad type does not stop
                // toggle from being read.
                int type = 1;
                try {
                    type = Integer.parseInt(typeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int toggle = 0;
                try {
                    toggle = Integer.parseInt(toggleStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealJsWithAction(activity, data, type, toggle);
            }
        }
        return process;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    private void dealJsWithAction(Activity activity, String result, int type, int toggle) {
        // The login result carries tokens, so only its length is logged.
        AccountSdkLog.d("loginConnected:" + (result == null ? 0 : result.length()));
        // Null or empty data, including the result of a failed parse in notify, skips the success
        // call.
        if (!TextUtils.isEmpty(result)) {
            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, 0,
                    "", result, type);
        }
    }

    /**
     * Returns the first platform whose lower-cased value equals type exactly. type itself is not
     * lower-cased, so "QQ" never matches, and a null or unknown type returns null.
     */
    public static AccountSdkPlatform getAccountSdkPlatformByString(String type) {
        for (AccountSdkPlatform value : AccountSdkPlatform.values()) {
            if (value.getValue().toLowerCase().equals(type)) {
                return value;
            }
        }
        return null;
    }

    public static class Model implements UnProguard {

    }

}
