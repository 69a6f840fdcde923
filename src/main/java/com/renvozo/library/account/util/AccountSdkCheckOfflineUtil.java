/*
 * Asks the account server whether the current session has been forced offline and reports the
 * result to a caller-supplied listener. The request carries the environment host, the common
 * parameters for the host client id and, when a cached user is known, that user's id. The reply
 * arrives asynchronously through a StringCallback. Every path reaches one listener method, and
 * each call is guarded so a null listener is allowed.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.open.MTAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下线检测
 */
public class AccountSdkCheckOfflineUtil {

    public static void requestCheckOffline(final MTAccount.OnCheckOfflineListener listener) {

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_CHECK_OFFLINE);

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(AccountSdk.getHostClientId());
        AccountSdkUserExBean bean = AccountSdkRefreshUserUtil.getUserInfo();
        // Without a cached user or a non-empty id, the request is sent with no uid parameter.
        if (null != bean && ! TextUtils.isEmpty(bean.getId())) {
            params.put("uid", bean.getId());
        }
        AccountSdkHttpUtils.addCommonParams2Request(request, true, "", params);
        AccountSdkHttpUtils.getInstance().execute(request, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headerFields, String string) {
                AccountSdkLog.d("requestCheckOffline: " + string);
                if (statusCode == 200) {
                    try {
                        AccountSdkCheckOfflineBean accountSdkCheckOfflineBean = AccountSdkJsonUtil.fromJson(string, AccountSdkCheckOfflineBean.class);
                        // Success needs a parsed bean, meta code 0, a response body, offline equal
                        // to 1 and non-empty text. Anything else, such as offline 0 or blank text,
                        // is reported as onFail, so onSuccess only fires for an offline result
                        // that carries a message.
                        if (null != accountSdkCheckOfflineBean && null != accountSdkCheckOfflineBean.getMeta() && accountSdkCheckOfflineBean.getMeta().getCode() == 0 && null != accountSdkCheckOfflineBean.getResponse() && accountSdkCheckOfflineBean.getResponse().getOffline() == 1 && ! TextUtils.isEmpty(accountSdkCheckOfflineBean.getResponse().getText())) {
                            if (null != listener) {
                                listener.onSuccess(accountSdkCheckOfflineBean);
                            }
                        } else {
                            if (null != listener) {
                                listener.onFail();
                            }
                        }
                    } catch (Exception e) {
                        // Reached on a parse error and also when onSuccess or onFail itself
                        // throws, so a listener exception comes back to the same listener as
                        // onException.
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onException(e);
                        }
                    }
                } else {
                    // A non-200 status is reported as onFail, and any exception thrown by that
                    // callback is passed to onException.
                    try {
                        if (null != listener) {
                            listener.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onException(e);
                        }
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                // Transport failures have no status code and go straight to the listener.
                if (null != listener) {
                    listener.onException(e);
                }
            }

        });
    }
}
