/*
 * Calls the account server's device-trust endpoint in two ways: with a signed-in user's access
 * token, or before sign-in with client id, client secret and device data. Both overloads build the
 * common parameters and send them through the shared request helper. The helper returns an
 * AccountCommonResult that holds what the response callback wrote into it: the status code, the
 * raw body and the code and msg from the body's "meta" object.
 */
package com.renvozo.library.account.api;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain account API calls answered synchronously (call them off the main thread).
 */
public class AccountCommonApi {

    public static String URL_DEVICE_CREDIBILITY = "/common/is_device_credibility.json";

    /** Whether the signed-in account's device is trusted. */
    public static AccountCommonResult isDeviceCredibility(String accessToken) {
        // The common parameters are used as they come; the access token is added later in the
        // request helper.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        return request(URL_DEVICE_CREDIBILITY, accessToken, params);
    }

    /** Whether the device is trusted before sign-in, for the given client and device data. */
    public static AccountCommonResult isDeviceCredibility(String clientId, String clientSecret, String deviceData) {
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(clientId);
        // Sent as plain parameters; an empty access token marks the call as made without sign-in.
        params.put("client_secret", clientSecret);
        // A null device data value is sent as an empty string, so the parameter is always present.
        params.put("device_data", deviceData == null ? "" : deviceData);
        return request(URL_DEVICE_CREDIBILITY, "", params);
    }

    private static AccountCommonResult request(String path, String accessToken, HashMap<String, String> params) {
        // Final, so the callbacks can fill it; its fields are the method's only output.
        final AccountCommonResult result = new AccountCommonResult();
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getEnvApiHost() + path);
        // A null token is sent as an empty header and not left out.
        request.putHeader("Access-Token", accessToken == null ? "" : accessToken);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, accessToken, params);
        AccountSdkHttpUtils.getInstance().execute(request, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                result.setStatusCode(statusCode);
                result.setResponse(response);
                try {
                    JSONObject meta = new JSONObject(response).optJSONObject("meta");
                    if (meta != null) {
                        // A meta object without "code" gives -1; a body with no "meta" leaves code
                        // and msg as the callback found them.
                        result.setCode(meta.optInt("code", -1));
                        result.setMsg(meta.optString("msg"));
                    }
                } catch (Exception e) {
                    AccountSdkLog.d("AccountCommonApi: " + e);
                }
            }

            @Override
            public void onException(HttpRequest request, Exception exception) {
                // On a transport error only the message is set, holding the exception's text;
                // status code and response are not set.
                result.setMsg(String.valueOf(exception));
            }
        });
        return result;
    }
}
