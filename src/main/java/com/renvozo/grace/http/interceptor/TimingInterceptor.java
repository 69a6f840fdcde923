/*
 * Measures how long the rest of the interceptor chain takes for each request using System.nanoTime
 * and reports it in milliseconds to an optional ProgressListener. When the chain throws, the
 * listener gets onError first and the exception is rethrown. Because the timing report sits in a
 * finally block, onProgress is still called with the elapsed time, so a failed request produces
 * two callbacks.
 */
package com.renvozo.grace.http.interceptor;

import com.renvozo.grace.http.base.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求时长计算
 * <p>
 * 该拦截器只能算作应用层的请求解析及网络传输时长，不一定是网络请求真实耗时
 */
public class TimingInterceptor implements Interceptor {
    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = null;
        // Timing starts before chain.request() so the whole body of the try block is measured.
        long start = System.nanoTime();
        try {
            request = chain.request();
            response = chain.proceed(request);
        } catch (Exception exception) {
            if (listener != null) {
                String url = null;
                if (request != null && request.url() != null) {
                    url = request.url().toString();
                }
                listener.onError(url, exception);
            }
            // Rethrown so the caller still sees the failure, and the finally block still reports
            // the elapsed time.
            throw exception;
        } finally {
            long end = System.nanoTime();
            if (listener != null) {
                String url = null;
                if (request != null && request.url() != null) {
                    url = request.url().toString();
                }
                // Converts nanoseconds to milliseconds, so 12,500,000 ns is reported as 12.5f.
                listener.onProgress(url, (float) ((end - start) / 1e6));
            }
        }

        return response;
    }
}
