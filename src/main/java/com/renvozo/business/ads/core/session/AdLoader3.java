/*
 * Sends one ad load request through the LoadTask base and turns the HTTP result into a
 * LoadCallback call. buildParams returns the parameter map given to the constructor. sendGet
 * installs its own StringCallback, which parses the body into a LoadBean with JsonParser2. A
 * request exception gives error -1001, a body that parses to null gives -200, and a LoadBean that
 * carries an error code gives that code; anything else goes to onSuccess.
 */
package com.renvozo.business.ads.core.session;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;
import com.renvozo.business.ads.core.data.net.task.LoadTask;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.callback.StringCallback;

import java.util.List;
import java.util.Map;

/**
 * 广告加载的网络请求任务
 *
 */
public class AdLoader3 extends LoadTask {

    private static final String TAG23 = "LoadTask";
    private static final boolean DEBUG23 = LogUtils.enabled;
    /**
     * buildParams returns this same map object on every call; it is stored as given.
     */
    private Map<String, String> params2;
    private LoadCallback callback;

    public AdLoader3(Map<String, String> params, LoadCallback callback) {
        this.params2 = params;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> buildParams() {
        return params2;
    }

    @Override
    protected void sendGet(String url, String userAgent, HttpCallback callback) {
        // The HttpCallback argument is not forwarded; every outcome goes to the LoadCallback from
        // the constructor.
        super.sendGet(url, userAgent, new StringCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                AdLoader3.this.notifyError(-1001, new Exception("request on exception", e));
            }

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                if (DEBUG23) {
                    LogUtils.info(TAG23, "load1 Task, onResponse, code : " + statusCode + ", text : " + response);
                }

                LoadBean loadBean = JsonParser2.fromJson2(response, LoadBean.class);

                if (DEBUG23) {
                    LogUtils.info(TAG23, "load1 Task, onResponse JsonResolver");
                }
                if (loadBean == null) {
                    AdLoader3.this.notifyError(-200, new Exception("resolve failed"));
                } else {
                    AdLoader3.this.handleResponse(loadBean);
                }

            }
        });
    }

    private void handleResponse(LoadBean loadBean) {
        // The error_code in the response becomes the callback's error code, so a server-side error
        // reaches onError the same way a transport failure does.
        if (!loadBean.isContainErrorCode()) {
            notifySuccess(loadBean);
        } else {
            notifyError(loadBean.error_code, new Exception("loadBean contains error code : " + loadBean.error_code));
        }
    }

    protected void notifyError(int errorCode, Exception e) {
        // With a null callback, both success and error are dropped without notice.
        if (callback != null) {
            if (DEBUG23) {
                LogUtils.info(TAG23, "loadCallback exception e : " + e + ", code : " + errorCode + ", params " + buildParams());
            }
            callback.onError(errorCode, e);
        }
    }

    private void notifySuccess(LoadBean loadBean) {
        if (callback != null) {
            if (DEBUG23) {
                LogUtils.info(TAG23, "loadCallback onResponse loadBean : " + loadBean);
            }
            callback.onSuccess(loadBean);
        }
    }
}
