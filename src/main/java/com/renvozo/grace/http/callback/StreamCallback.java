package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Http Callback on InputStream
 */
public abstract class StreamCallback extends HttpCallback {

    /**
     * Override this method to receive the Success Stream.
     * @param statusCode http status code
     * @param headers the http headers
     * @param stream the InputStream returned.
     */
    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, InputStream stream);

    /**
     * Override onException to receive any possible error during your IO write.
     * @param request the http request indicated the url
     * @param exception the exception instance
     */
    public abstract void onFailure4(HttpRequest request, Exception exception);

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // Reports getRequest(), not the request argument.
        onFailure4(getRequest(), e);
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // The stream is handed over open, and this method does not close it. Every Exception
            // is caught, including ones thrown inside onSuccess, so a subclass error also arrives
            // in onFailure4.
            onSuccess(response.getResponse().code(), response.getHeaders(), response.getResponse().body().byteStream());
        } catch (Exception e) {
            onFailure4(getRequest(), e);
        }
    }

}
