/*
 * Applies a token refresh reported by the web page. process gets a data string, either from the
 * parsed result of an AccountSdkMTScript call with a handler code or from the URI query.
 * dealWithJsAction turns it into an AccountSdkLoginConnectBean and fills its module clients from
 * the same JSON. The bean is then stored through AccountSdkTokenKeeperUtils with the app client
 * key and posted as an AccountSdkRefreshTokenEvent.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.event.AccountSdkRefreshTokenEvent;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新 token
 */
public class AccountSdkJsFunRefreshToken extends AccountSdkJsFunDeal {
    private static final String DATA = "data";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // Returns false only when activity is null. With an activity the call counts as handled,
        // even if the data is unusable.
        boolean process = false;
        if (activity != null) {
            process = true;
            AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
            if (script.hasHandlerCode()) {
                script.processParams(script.new MTScriptParamsCallback<Model>(Model.class) {
                    @Override
                    public void onReceiveValue(Model model) {

                    }

                    // A missing data member gives "" through optString, and an unparsable result
                    // leaves null; either way dealWithJsAction does nothing.
                    @Override
                    protected void notify(String result) {
                        String data = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            data = jsonObject.optString(DATA);
                        } catch (JSONException e) {
                            AccountSdkLog.w(e.getMessage());
                        }
                        dealWithJsAction(data);
                    }
                });
            } else {
                String data = getParam(uri, DATA);
                dealWithJsAction(data);
            }
        }
        return process;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    private void dealWithJsAction(String data) {
        JSONObject jsonObject = null;
        // The token data is not logged, only its length.
        AccountSdkLog.d("refreshToken:" + (data == null ? 0 : data.length()));
        if (!TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(data)) {
                AccountSdkLoginConnectBean AccountSdkLoginConnectBean = null;
                // The bean is parsed before the JSONObject. If only the second parse fails, the
                // bean is still stored and posted, just without module clients.
                try {
                    AccountSdkLoginConnectBean = AccountSdkJsonUtil.fromJson(data, AccountSdkLoginConnectBean.class);
                    jsonObject = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Data that does not map to a bean stops here: no token is stored and no event is
                // posted.
                if (AccountSdkLoginConnectBean != null) {
                    if (jsonObject != null) {
                        AccountSdkLoginConnectBean.setModuleClients(AccountSdkLoginSuccessUtil.
                                getModuleClientListFromJsonObjectByKey(jsonObject));
                    }
                    AccountSdkTokenKeeperUtils.refreshAccessToken(AccountSdkLoginConnectBean, AccountSdk
                            .getAppClientKey());
                    EventBus.getDefault().post(new AccountSdkRefreshTokenEvent(AccountSdkLoginConnectBean));
                }
            }
        }
    }

    public static class Model implements UnProguard {

    }
}
