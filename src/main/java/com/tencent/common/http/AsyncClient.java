package com.tencent.common.http;

/**
 * Runs each request on a thread of its own and returns null at once; the response reaches the
 * request's and the client's listeners.
 */
public class AsyncClient extends SyncClient {

    @Override
    public HttpResponse execute(final HttpRequest request) {
        // A new thread per call, with no limit on how many run at once.
        new Thread("http_async") {
            @Override
            public void run() {
                try {
                    AsyncClient.super.execute(request);
                } catch (Exception e) {
                    // the listeners have heard onFinish with a null response
                }
            }
        }.start();
        // Results come only through the listeners.
        return null;
    }
}
