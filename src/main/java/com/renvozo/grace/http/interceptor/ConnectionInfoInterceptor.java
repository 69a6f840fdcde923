/*
 * Reports the remote socket address and port that served each request to an optional
 * ProgressListener, once the rest of the chain has returned a response.
 */
package com.renvozo.grace.http.interceptor;

import com.renvozo.grace.http.base.ProgressListener;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求建立链接之后拦截，拿到网络链接相关信息回调。
 */
public class ConnectionInfoInterceptor implements Interceptor {
    private ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = null;
        Request request = chain.request();
        if (request != null && request.url() != null) {
            url = request.url().toString();
        }
        // chain.connection() is only available to OkHttp network interceptors, so this class must
        // be installed as one. The address is read before proceeding.
        InetSocketAddress socketAddress = chain.connection().route().socketAddress();
        Response response = chain.proceed(request);
        // Called only when proceed returns normally, so a failed request produces no onConnected
        // callback. url may be null.
        if (listener != null) listener.onConnected(url, socketAddress.getAddress(), socketAddress.getPort());
        return response;
    }
}
