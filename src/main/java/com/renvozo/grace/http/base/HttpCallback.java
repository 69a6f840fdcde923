/*
 * Turns OkHttp's Callback into two abstract hooks and passes along the request given to
 * setRequest. Failures go to handleException, and responses arrive wrapped in an HttpResponse.
 */
package com.renvozo.grace.http.base;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallback {

    private HttpRequest request;

    /**
     * Built once per instance, so every call given callback() reports to the same hooks. The
     * request is read when the call ends, not when it starts.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            handleException(request, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            handleResponse(new HttpResponse(getRequest(), response));
        }
    };

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public Callback callback() {
        return callback;
    }

    public abstract void handleException(HttpRequest request, Exception e);
    public abstract void handleResponse(HttpResponse response);

}
