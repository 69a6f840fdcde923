/*
 * Fetches the app configuration from the account server and, when it allows, enables and prepares
 * the CMCC and CTCC quick-login helpers. refreshConfiguration sends the request asynchronously. On
 * a good reply it skips EU installs and abroad accounts, gets the operator from getNetAndOprate
 * and sets the static isSupport flag of the matching helper. Phone pre-fetching starts only when
 * no user is logged in. Failures are only logged, so the flags keep whatever value they already
 * held.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.quicklogin.sdk.operator.info.OperatorInfoHelper;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginCTCCUtil;
import com.renvozo.library.account.open.MTAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountSdkConfigurationUtil {

    public static void refreshConfiguration(Context context) {

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_APP_CONFIG);
        // Unlike the offline check, these common parameters are built without a client id.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        AccountSdkHttpUtils.addCommonParams2Request(request, true, "", params);
        AccountSdkHttpUtils.getInstance().execute(request, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headerFields, String string) {
                AccountSdkLog.d(string);
                if (statusCode == 200) {
                    try {
                        AccountSdkConfigBean accountSdkConfigBean = AccountSdkJsonUtil.fromJson(string, AccountSdkConfigBean.class);
                        // Meta code 0 is required, and EU or abroad installs do nothing here even
                        // on success.
                        if (null != accountSdkConfigBean && null != accountSdkConfigBean.getMeta() && accountSdkConfigBean.getMeta().getCode() == 0 && ! AccountSdkAppUtils.isEU()) {
                            if (! AccountSdk.getAccountIsAbroad()) {
                                String netAndOprate = getNetAndOprate(context);
                                // A helper is enabled only when its server flag is 1 and the
                                // detected operator matches. For example, cmcc=1 with a CTCC
                                // operator leaves CMCC support unchanged.
                                if (accountSdkConfigBean.getResponse().getSupported_external_platforms().getCmcc() == 1 && AccountSdkAppUtils.OPERATOR_CMCC.equals(netAndOprate)) {
                                    AccountSdkLoginCMCCUtil.isSupport = true;
                                    if (! MTAccount.isLogin()) {
                                        AccountSdkLoginCMCCUtil.preGetPhone(context);
                                    }
                                }
                                if (accountSdkConfigBean.getResponse().getSupported_external_platforms().getCtcc() == 1 && AccountSdkAppUtils.OPERATOR_CTCC.equals(netAndOprate)) {
                                    AccountSdkLoginCTCCUtil.isSupport = true;
                                    if (! MTAccount.isLogin()) {
                                        AccountSdkLoginCTCCUtil.preGetPhone(context);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors, missing response fields and exceptions from the helpers
                        // all end here and are only logged.
                        AccountSdkLog.e(e.toString());
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.d(e.toString());
            }
        });
    }

    public static String getNetAndOprate(Context context) {
        String oprate = "";
        try {
            JSONObject infoJson = OperatorInfoHelper.getInstance(context).getOperatorInfo(context);
            AccountSdkLog.d("quickLogin getNetAndOprate:" + infoJson.toString());
            // operatortype "1" maps to OPERATOR_CMCC and "3" to OPERATOR_CTCC. Any other value, or
            // a missing key, leaves oprate empty.
            if (infoJson.has("operatortype")) {
                String types = infoJson.optString("operatortype");
                if ("1".equals(types)) {
                    oprate = AccountSdkAppUtils.OPERATOR_CMCC;
                } else if ("3".equals(types)) {
                    oprate = AccountSdkAppUtils.OPERATOR_CTCC;
                }
            }
        } catch (Exception e) {

        }
        // Also reached when the operator lookup threw, because oprate is still empty in that case,
        // so SIM operator info serves as the fallback.
        if (TextUtils.isEmpty(oprate)) {
            oprate = AccountSdkAppUtils.getSimOperatorInfo(context);
        }
        AccountSdkLog.d("quickLogin getNetAndOprate:" + oprate);
        return oprate;
    }
}
