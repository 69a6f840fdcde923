/*
 * Asks the account API whether the logged-in user has submitted age certification and reports the
 * answer to an MTAccount.OnCertificationListener. The token for the host client id is checked
 * first, and only when it is present is the request sent asynchronously. The reply's
 * response.is_submit field is mapped to one listener call.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.open.MTAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountSdkThirteenUtil {

    /**
     * The only two is_submit values treated as answers; everything else counts as a failure.
     */
    private static final String RESULT_SUBMIT = "1";
    private static final String RESULT_NO_SUBMIT = "0";


    public static void requestThirteenCertification(final MTAccount.OnCertificationListener listener) {
        HttpRequest httpRequest = new HttpRequest();
        String accessToken = AccountSdk.getAccessToken(AccountSdk.getHostClientId());
        // Without a stored access token no request is made and the listener only gets onNoLogin.
        if (TextUtils.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onNoLogin();
            }
        } else {
            httpRequest.putHeader("Access-Token", accessToken);
            httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_AGE_INFO);
            //添加公共HTTP参数
            HashMap<String, String> httpParams = AccountSdkHttpUtils.getCommonHttpParams(AccountSdk.getHostClientId());
            AccountSdkHttpUtils.addCommonParams2Request(httpRequest,false,accessToken,httpParams);
            AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new StringCallback() {

                @Override
                public void onResponse(int statusCode, Map<String, List<String>> headers, String responseBody) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        JSONObject response = result.optJSONObject("response");
                        // optString turns a missing is_submit into an empty string, which then
                        // falls through to onFail rather than to an exception.
                        String isSubmit = response.optString("is_submit");
                        if (RESULT_SUBMIT.equals(isSubmit)) {
                            if (listener != null) {
                                listener.onSuccess(true);
                            }
                        } else if (RESULT_NO_SUBMIT.equals(isSubmit)) {
                            if (listener != null) {
                                listener.onSuccess(false);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    } catch (Exception e) {
                        // Bodies that cannot be parsed as JSON reach the listener through
                        // onException, the same method used for network failures.
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                }

                @Override
                public void onException(HttpRequest request, Exception e) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            });
        }
    }

}
