/*
 * Sends one analytics record to the server's statistics path and never waits for it. A shared HTTP
 * helper supplies the host and the common parameters. The outcome, a status code or an exception,
 * is only written to the debug log under the record's label.
 */
package com.renvozo.library.account.api;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one statistics record of the login screens to the account server (fire and forget).
 * category / action / label name the screen, the button and the step; value is its extra data.
 */
public class AccountStatisApi {

    public static String URL_STATISTICS = "/statistics/client_log.json";

    /**
     * Builds the request from the common HTTP parameters plus the four record fields, then sends
     * it asynchronously; the caller gets nothing back.
     */
    public static void requestStatics(String category, String action, String label, String value) {
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getEnvApiHost() + URL_STATISTICS);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("category", category);
        params.put("action", action);
        params.put("label", label);
        // A null value is sent as an empty string, so the server always receives all four keys.
        params.put("value", value == null ? "" : value);
        AccountSdkHttpUtils.addCommonParams2Request(request, false, "", params);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                // The response body is ignored; only the status is logged, tagged with the label
                // so records can be told apart.
                AccountSdkLog.d("statistics " + label + ": " + statusCode);
            }

            @Override
            public void onException(HttpRequest request, Exception exception) {
                AccountSdkLog.d("statistics " + label + ": " + exception);
            }
        });
    }
}
