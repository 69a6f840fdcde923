package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Http Callback on Byte Array
 */
public abstract class ByteArrayCallback extends HttpCallback {

    /**
     * Override onSuccess to receive the successful response.
     * @param statusCode http status code
     * @param headers the http headers
     * @param rawData the response body bytes
     */
    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] rawData);

    /**
     * Invoked when the HttpClient has encountered an exception
     * @param request the http request indicated the url
     * @param error the exception instance
     */
    public abstract void onFailure2(HttpRequest request, Exception error);

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // The request argument is ignored and getRequest() is reported instead. The other
        // callbacks do the same.
        onFailure2(getRequest(), e);
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // onSuccess runs for any status value, since no status check is made here. An
            // IOException while reading the bytes goes to onFailure2 instead.
            onSuccess(response.getResponse().code(), response.getHeaders(), response.getResponse().body().bytes());
        } catch (IOException e) {
            onFailure2(getRequest(), e);
        }
    }
}
