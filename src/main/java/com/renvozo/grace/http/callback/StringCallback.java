package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Http Callback on String
 */
public abstract class StringCallback extends HttpCallback {

    /**
     * Override this method to receive the successful response.
     * @param statusCode http status code
     * @param headers the http headers
     * @param response the String response
     */
    public abstract void onResponse(int statusCode, Map<String, List<String>> headers, String response);

    /**
     * Override this method to receive the error event.
     * @param request the http request indicated the url
     * @param exception the exception instance
     */
    public abstract void onException(HttpRequest request, Exception exception);

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // Reports getRequest(), not the request argument.
        onException(getRequest(), e);
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // The StringBuffer copy yields the same text. An IOException while reading goes to
            // onException, but exceptions from onResponse are not caught here. onResponse runs for
            // any status value.
            StringBuffer sb = new StringBuffer(response.getResponse().body().string());
            onResponse(response.getResponse().code(), response.getHeaders(), sb.toString());
        } catch (IOException e) {
            onException(getRequest(), e);
        }
    }

}
