package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Callback on JSON
 */
public abstract class JsonCallback extends HttpCallback {

    /**
     * Override this method to receive the respone data is a JSONObject.
     * @param statusCode http status code
     * @param headers the http response headers
     * @param response the json response.
     */
    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, JSONObject response);

    /**
     * Override this method to receive the response error message.
     * @param request the http request indicated the url
     * @param error the exception instance
     */
    public abstract void onFailure3(HttpRequest request, Exception error);

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // Reports getRequest(), not the request argument.
        onFailure3(getRequest(), e);
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        try {
            // The body must be a JSON object. An array such as "[]" or an empty body raises
            // JSONException, which goes to onFailure3 like a read failure. onSuccess runs for any
            // status value.
            final JSONObject jsonResponse = new JSONObject(response.getResponse().body().string());
            onSuccess(response.getResponse().code(), response.getHeaders(), jsonResponse);
        } catch (JSONException e) {
            onFailure3(getRequest(), e);
        } catch (IOException e) {
            onFailure3(getRequest(), e);
        }
    }

}
