/*
 * Sends a ReportRequest's body as an HTTP POST through OkHttp, making up to MAX_RETRY_COUNT
 * attempts. Afterwards it hands the request back to its own lifecycle. It calls prepare() when
 * every attempt ended in a retryable failure, and release() otherwise. The blocking execute call
 * means request must run on a worker thread, such as the report threads.
 */
package com.renvozo.business.ads.analytics.report;

import android.support.annotation.WorkerThread;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.ReportRequest;
import com.renvozo.business.ads.analytics.core.StatException;
import com.renvozo.business.ads.common.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReportHttpClient {

    private static final String TAG = "ReportHttpClient";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Each instance builds its own client with default settings. ReportManager creates two
     * instances, so there are two independent clients.
     */
    protected final OkHttpClient httpClient;
    /**
     * This counts total attempts, including the first, not retries after it.
     */
    public static final int MAX_RETRY_COUNT = 3;//最大网络重试次数

    protected ReportHttpClient() {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "ReportHttpClient()");
        }
        httpClient = new OkHttpClient.Builder().build();
    }

    @WorkerThread
    private void requestWithRetry(ReportRequest request) {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "requestInternal request=" + request);
        }
        Request httpRequest;
        String url = request.getUrl();//url
        MediaType mediaType = MediaType.parse(request.getContentType());//请求类型
        // i is declared outside the loop so its final value shows how the loop ended. It reaches
        // MAX_RETRY_COUNT only when every attempt fell into a catch that does not break.
        int i = 0;
        for (; i < MAX_RETRY_COUNT; i++) {
            if (DEBUG) {
                AnalyticsLog.info(TAG, "requestInternal i = " + i);
            }
            try {
                // The body is read again on every attempt. A null body ends the loop with i below
                // the limit, so the request is released rather than prepared.
                byte[] bytes = request.readBytes();//获取请求体
                if (bytes == null) { // request null
                    break;
                }
                //创建RequestBody
                RequestBody requestBody = RequestBody.create(mediaType, bytes);

                //创建Request
                httpRequest = new Request.Builder().url(url).post(requestBody).build();
                //创建Call请求
                Call httpCall = httpClient.newCall(httpRequest);

                //正式执行请求
                Response httpResponse = null;
                if (httpCall != null) {
                    httpResponse = httpCall.execute();
                }
                // Any status other than 200, including other 2xx codes, is treated as a failure
                // and retried.
                if (httpResponse == null || httpResponse.code() != 200) {
                    throw new StatException("response is null or non-200");
                }
                ResponseBody responseBody = httpResponse.body();
                if (responseBody == null) {
                    if (DEBUG) {
                        AnalyticsLog.info(TAG, "requestInternal responseBody == null");
                    }
                    throw new StatException("responseBody is null");

                }
                String responseBodyStr = responseBody.string();
                // accept judges success at the application level from the body text. A rejected
                // body is thrown as a StatException, so it is retried just like a transport
                // failure.
                if (!request.accept(responseBodyStr)) {
                    if (DEBUG) {
                        AnalyticsLog.info(TAG, "requestInternal !request.getStatus(responseBodyStr = responseBody.string()) requestBodyStr = ["
                                + new String(bytes) + "], responseBodyStr = [" + responseBodyStr + "]");
                    }
                    throw new StatException(responseBodyStr);
                }
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal responseBody ok");
                }
                break;
            } catch (IOException e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal IOException");
                }
                e.printStackTrace();
            } catch (IllegalStateException e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal IllegalStateException");
                }
                e.printStackTrace();
                break;
            } catch (StatException e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal StatException");
                }
                e.printStackTrace();
            } catch (Error e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal Error " + e.toString());
                }
                e.printStackTrace();
                break;
            } catch (SecurityException e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal SecurityException " + e.toString());
                }
                break;
            } catch (NullPointerException e) {
                if (DEBUG) {
                    AnalyticsLog.info(TAG, "requestInternal NullPointerException " + e.toString());
                }
            }
        }
        // For example, two IOExceptions followed by a success leave i at 2, so the request is
        // released. Three StatExceptions leave i at 3, so the request is prepared.
        ReportRequest.log(request, "request retry = " + i);
        if (i >= MAX_RETRY_COUNT) {
            //重试次数已用尽
            request.prepare();
        } else {
            //上传成功、请求体为null或遇到不再重试的异常
            request.release();
        }
    }

    @WorkerThread
    public void request(ReportRequest request) {
        if (DEBUG) {
            AnalyticsLog.info(TAG, "request start");
        }
        requestWithRetry(request);
    }
}
