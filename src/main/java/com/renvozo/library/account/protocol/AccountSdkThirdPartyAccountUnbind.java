/*
 * Handles a page's notice that a third-party platform was unbound from the account. It always
 * requests the script's JSON parameters, reads uid and type, removes that platform from the
 * locally saved login history and posts an AccountSdkThirdPlatformUnbindEvent with the type.
 * Unlike the other handlers, it has no URI-query path and does not check for a handler code.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkThirdPlatformUnbindEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkThirdPartyAccountUnbind extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {

        AccountSdkMTScript mtscript = new AccountSdkMTScript(activity, webView, uri);
        mtscript.processParams(mtscript.new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            protected void notify(String json) {
                AccountSdkLog.d("unbind platform" + " message:" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
                    accountSdkUserHistoryBean.setUid(jsonObject.optString("uid"));
                    String type = jsonObject.optString(TYPE);
                    accountSdkUserHistoryBean.setPlatform(type);
                    //更新本地历史登录用户信息
                    AccountSdkPersistentDataUtils.unbindPlatformHistoryUserInfo(accountSdkUserHistoryBean);
                    //解绑平台，通知消息。
                    EventBus.getDefault().post(new AccountSdkThirdPlatformUnbindEvent(activity, type));
                } catch (JSONException e) {
                    // JSON that fails to parse skips both the history update and the event,
                    // leaving only the printed stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveValue(Model model) {
            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
    }

}
