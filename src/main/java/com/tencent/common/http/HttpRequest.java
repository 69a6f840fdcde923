package com.tencent.common.http;

/**
 * An HTTP request for the clients of HttpFactory. onStart and onFinish run when a client starts
 * it and when its response is in; by default they tell the request's listener.
 */
public class HttpRequest {
    private String url;
    /**
     * GET unless setMethod is called; SyncClient hands this to setRequestMethod.
     */
    private String method = "GET";
    private byte[] body;
    protected HttpListener listener;
    /**
     * Set by the client just before onFinish; null when the request failed.
     */
    protected HttpResponse response;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    protected void onStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    /**
     * SyncClient calls this from a finally block, so it runs on failure too.
     */
    protected void onFinish() {
        if (listener != null) {
            listener.onFinish(this, response);
        }
    }
}
