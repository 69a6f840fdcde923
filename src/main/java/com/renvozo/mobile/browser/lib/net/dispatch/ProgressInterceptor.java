/*
 * Lets each request through unchanged, then swaps the response body for a ProgressResponseBody
 * tied to the shared EventDispatcher. Download events therefore fire later, as the caller reads
 * the body, not while intercept runs.
 */
package com.renvozo.mobile.browser.lib.net.dispatch;

import com.renvozo.mobile.browser.lib.net.progress.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * okhttp使用的interceptor
 * 会拦截所有的请求与返回的body
 * */
public class ProgressInterceptor implements Interceptor {

    public EventDispatcher listeners;
    public ProgressInterceptor(EventDispatcher dispatcher) {
        listeners = dispatcher;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // Every other part of the original response is copied by newBuilder; only the body is
        // replaced.
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),listeners)).build();
    }

}
