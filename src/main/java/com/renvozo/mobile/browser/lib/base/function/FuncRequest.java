/*
 * Fetches the remote feature config as a flat string-to-string map and hands it to a
 * ResultCallback. The request carries only the common form parameters. It reads cached data before
 * going to the network and delivers its callback on the main thread. The callback fires only when
 * parsing produced a non-null map. An empty body, a response not marked ok and the default body
 * all produce nothing.
 */
package com.renvozo.mobile.browser.lib.base.function;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.common.util.FormEncoder;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;

import java.util.HashMap;

public class FuncRequest {

    @Keep
    private class FuncResponse extends CommonResponse<HashMap<String, String>> {

    }

    private static final String configUrl = "configs.example/configure/lists.json";

    interface ResultCallback {
        void onResult(HashMap<String, String> config);
    }

    public static void fetchConfig(final ResultCallback callback) {
        // The cache lifetime is 2 * 3600 * 1000 = 7,200,000 ms, which is two hours. The URL is
        // passed through DebugConfig.resolveUrl before use.
        NetRequest netRequest = new NetRequest.NetRequestBuilder()
                .setRequestType(1)
                .setUrl(DebugConfig.resolveUrl(configUrl))
                .setContentType("application/x-www-form-urlencoded")
                .addBodyParams(FormEncoder.buildCommonParams(new HashMap<String, String>()))
                .setCacheMode(CacheMode.CACHE_THEN_NETWORK)
                .setCacheDuration(2 * 3600L * 1000)
                .setCallbackOnMainThread(true)
                .setParser(new ResponseConverter<HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> convertResponseBody(String body) {
                        HashMap<String, String> response = null;
                        if (!TextUtils.isEmpty(body)) {
                            FuncResponse r = new Gson().fromJson(body, FuncResponse.class);
                            // A null parse result or a response not marked ok leaves the result
                            // null, and the onFinished check below filters that out.
                            if (r != null && r.isOk()) {
                                response = r.getResponse();
                            }
                        }

                        return response;
                    }

                    @Override
                    public HashMap<String, String> defaultResponseBody() {
                        // The default is null, so whenever it is used the onFinished check below
                        // suppresses the callback.
                        return null;
                    }
                })
                .setCallback(new ResponseCallback<HashMap<String, String>>() {
                    @Override
                    public void onFinished(NetResponse<HashMap<String, String>> response) {
                        if (response != null && response.getValue() != null) {
                            callback.onResult(response.getValue());
                        }
                    }
                }).build();

        // Runs asynchronously through the shared client, so AppComponent must already have its
        // provider set.
        AppComponent.getInstance().getNetClient().executeAsync(netRequest);
    }
}
