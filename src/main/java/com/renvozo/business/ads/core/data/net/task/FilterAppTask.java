/*
 * Fetches the app filter list by POST and hands it to AppInstallFilter. buildParams supplies the
 * signed body, and requestAsync sends it with an EncryptedResponseCallback. The decoded text is
 * then stored as a hex code, parsed into a package set and applied. A static running flag keeps a
 * second request from starting until the first one finishes.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.util.AppInstallFilter;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.grace.http.base.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public final class FilterAppTask extends NetRequest<String> {
    private static final String TAG = "MtbAdsFilterTask";

    /**
     * Shared by all instances. It is set before sending and cleared on parse failure, on request
     * failure, and when the filter listener reports a change or a clear.
     */
    private static volatile boolean running = false;

    public FilterAppTask() {
        super(NetRequest.METHOD_POST, "/lua/advertv3/getfilterapp.json");
    }

    @Override
    protected Map<String, String> buildParams() {
        // With getParams2 returning null in NetRequest, this map becomes the POST body and the
        // query params stay empty.
        final Map<String, String> params = new HashMap<>(32);
        params.put("os_type", "android");
        params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
        params.put("sdk_version", "3.6.5");
        params.put("sdk_version_code", Integer.toString(3060400));
        params.put("app_version", GlobalAdConfig.getSdkVersion());
        params.put("appkey", GlobalAdConfig.getPlatformId());
        params.put("timestamp", Long.toString(TimeUtils.getCurrentTimeSeconds()));
        // The token is computed from the map as filled so far, so fields added after this line
        // would not feed into it.
        String token = NetworkUtils.getToken(params);
        params.put("token", token);
        return params;
    }

    @Override
    protected void requestAsync(String method, String url, HttpCallback onResult) {
        // The onResult argument is not forwarded; results are handled by the anonymous callback
        // below.
        if (DEBUG22) {
            LogUtils.i(TAG, "requestAsyncInternal code start");
        }
        // A call made while running is true does nothing and sends no request.
        if (!running) {
            running = true;
            final long startTime = System.currentTimeMillis();
            super.requestAsync(method, url, new EncryptedResponseCallback() {
                @Override
                public void onSuccess(int status, String data) {
                    if (DEBUG22) {
                        LogUtils.d(TAG, "[success] response = " + data);
                    }
                    AppInstallFilter.PackageSet packageSet;
                    // The hex code is saved before parsing, so it stays stored even if parsing
                    // then throws.
                    try {
                        // 存储服务端返回的包列表的Hex Code
                        AppInstallFilter.INSTANCE.saveHexCode(data);
                        // 解析服务端返回的安装列表
                        packageSet = JsonParser2.INSTALL_APPS_PARSER.parse(data);
                    } catch (Exception e) {
                        LogUtils.printException(e);
                        running = false;
                        return;
                    }
                    // On this path running is cleared only from the listener, so it stays true
                    // until onHexCodeChanged or onCleared is called.
                    AppInstallFilter.INSTANCE.setExpectedPackages(packageSet, new AppInstallFilter.FilterListener() {
                        @Override
                        public void onHexCodeChanged(String hexCode) {
                            AdAnalytics.reportInstallPackage2(startTime, hexCode);
                            running = false;
                        }

                        @Override
                        public void onCleared() {
                            running = false;
                        }
                    });
                }

                @Override
                public void onFailure5(Exception e, String msg) {
                    LogUtils.printException(e);
                    running = false;
                }
            });
            if (DEBUG22) {
                LogUtils.i(TAG, "requestAsyncInternal code end");
            }
        }
    }

    @Override
    protected void onResult(String result) {
    }

}
