/*
 * Logs each request's method, URL, response code and elapsed time under the tag "Chuck", and
 * returns the response from the rest of the chain as it is.
 */
package com.renvozo.mobile.browser.lib.base.net.interceptor;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response status (tag "Chuck"); the exchange itself is not changed.
 */
public class ChuckInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The time covers only chain.proceed; the body is not read here, so it is left for the
        // caller.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // An exception thrown by proceed skips this log line and reaches the caller.
        Logger2.d("Chuck", request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
