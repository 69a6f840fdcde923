package com.tencent.common.http;

/** Hears when a request starts and when its response (null on failure) is in. */
public interface HttpListener {
    /**
     * Called on the thread that runs the request, before it connects.
     */
    void onStart(HttpRequest request);

    void onFinish(HttpRequest request, HttpResponse response);
}
