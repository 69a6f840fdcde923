/*
 * Sends HTTP requests through one shared OkHttpClient that carries a timing interceptor, a
 * breakpoint-resume interceptor and a connection-info network interceptor. Each request goes one
 * of two ways. executeCall builds the OkHttp request, hands the Call to the HttpRequest and
 * blocks. enqueueCall passes the Call to OkHttp's dispatcher with the callback's OkHttp Callback.
 * Before either path, attachCallback links the callback to its request and registers file
 * downloads with the resume interceptor. The WithConfig variants derive a per-call client from the
 * shared one, while setConfig replaces the shared one. Cancellation goes through the shared
 * client's dispatcher.
 */
package com.renvozo.grace.http;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.renvozo.grace.http.base.HttpCallback;
import com.renvozo.grace.http.base.ProgressListener;
import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.grace.http.utils.HttpLogger;
import com.renvozo.grace.http.interceptor.BreakpointResumeInterceptor;
import com.renvozo.grace.http.interceptor.ConnectionInfoInterceptor;
import com.renvozo.grace.http.interceptor.TimingInterceptor;

/**
 * 网络访问管理类
 *
 */
public class DownloadManager2 {

    private static final String TAG = DownloadManager2.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; the
     * constructor is public, so other instances can still exist beside this one.
     */
    private volatile static DownloadManager2 instance = null;
    /**
     * The three interceptors are created once per manager and are kept by every client later
     * derived through newBuilder, so anything set on them reaches all calls of this manager.
     */
    private TimingInterceptor requestInterceptor;
    private BreakpointResumeInterceptor responseInterceptor;
    private ConnectionInfoInterceptor networkInterceptor;
    /**
     * Replaced wholesale by setConfig; the request methods read it once into a local, so a single
     * call uses one client throughout.
     */
    private OkHttpClient okHttpClient = null;

    /**
     * Only the timing and connection-info interceptors get the listener; the resume interceptor is
     * left alone.
     */
    public void applyInterceptors(ProgressListener progressListener) {
        if (requestInterceptor != null) {
            requestInterceptor.setListener(progressListener);
        }
        if (networkInterceptor != null) {
            networkInterceptor.setListener(progressListener);
        }
    }

    /**
     * 单例获取接口
     *
     * @return DownloadManager2
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化OkHttpClient
     */
    public DownloadManager2() {
        // Timeouts come from HttpConfig's static defaults as they stand at construction time.
        // Redirects, HTTPS redirects and retry on connection failure stay on after setConfig,
        // because buildClient starts from this client.
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(HttpConfig.DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HttpConfig.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HttpConfig.DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS).
                followRedirects(true).
                followSslRedirects(true).
                retryOnConnectionFailure(true);

        requestInterceptor = new TimingInterceptor();
        responseInterceptor = new BreakpointResumeInterceptor();
        networkInterceptor = new ConnectionInfoInterceptor();

        // Application interceptors run once per call in the order added, timing before resume; the
        // network interceptor runs for each network request, including each redirect hop.
        b.addInterceptor(requestInterceptor);
        b.addInterceptor(responseInterceptor);
        b.addNetworkInterceptor(networkInterceptor);
        okHttpClient = b.build();
    }

    /**
     * 重新初始化OkHttpClient
     *
     * @param config 网络访问配置设置
     */
    public void setConfig(HttpConfig config) {
        // Both checks run before any rebuild, so a null config throws and the current client stays
        // in place.
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        if (config == null) {
            throw new NullPointerException("parameters is null.");
        }
        okHttpClient = buildClient(config);
    }

    /** The callers' name for {@link #setConfig}. */
    public void applyConfig(HttpConfig config) {
        setConfig(config);
    }

    /**
     * builder OkHttpClient
     *
     * @param config 网络访问配置设置
     */
    private OkHttpClient buildClient(HttpConfig config) {
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        // newBuilder keeps everything not set below, including interceptors, redirect flags, the
        // dispatcher and any SSL socket factory installed by an earlier config.
        OkHttpClient.Builder b = okHttpClient.newBuilder();
        b.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);

        // A null Dns falls back to the system resolver, so a config without Dns also undoes a Dns
        // set by an earlier config.
        b.dns(config.getDns() != null ? config.getDns() : Dns.SYSTEM);

        // When the flag is on, the socket factory is rebuilt around the platform's default X509
        // trust manager; when it is off, nothing here touches SSL.
        if (config.isSslTrustAll()) {
            X509TrustManager xtm = null;
            SSLSocketFactory sslSocketFactory = null;
            try {
                xtm = defaultTrustManager();
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{xtm}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                HttpLogger.logger.w(e);
            } catch (KeyManagementException e) {
                HttpLogger.logger.w(e);
            } catch (KeyStoreException e) {
                HttpLogger.logger.w(e);
            } finally {
                // Applied only when both objects were obtained; after any caught failure the
                // builder keeps the SSL settings it inherited and the error is only logged.
                if (sslSocketFactory != null && xtm != null) {
                    b.sslSocketFactory(sslSocketFactory, xtm);
                }
            }
        }

        return b.build();
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store; the first X509TrustManager offered is returned, and a KeyStoreException is thrown
     * when there is none.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    /**
     * The Call goes to request.setCall before execution, so it is attached even if execute throws;
     * execute blocks the calling thread until the response arrives or an IOException ends the
     * call.
     */
    private final Response executeCall(HttpRequest request, OkHttpClient client) throws IOException {
        Request okRequest = request.buildRequest();
        Call call = client.newCall(okRequest);
        request.setCall(call);
        return call.execute();
    }

    /**
     * 同步访问网络请求
     *
     * @param request 自定义请求
     * @return HttpResponse
     * @throws Exception 抛出外部处理的异常
     */
    public HttpResponse execute(HttpRequest request) throws Exception {
        OkHttpClient client = okHttpClient;
        Response response = executeCall(request, client);
        return new HttpResponse(request, response);
    }

    /**
     * 同步访问网络请求
     *
     * @param config 访问设置
     * @return HttpResponse
     * @throws Exception 外部处理异常
     */
    public HttpResponse executeWithConfig(HttpRequest request, HttpConfig config) throws Exception {
        // A non-null config builds a one-off client for this call only and leaves the shared
        // client as it is; being made by newBuilder, it shares the dispatcher, so cancelAll and
        // cancelByTag still reach its calls.
        OkHttpClient client = config == null ? okHttpClient : buildClient(config);
        Response response = executeCall(request, client);
        return new HttpResponse(request, response);
    }

    /**
     * 同步网络请求, 内部处理
     *
     * @param request  请求状态
     * @param callback 结果返回处理
     */
    public void executeAndHandle(HttpRequest request, HttpCallback callback) {
        // Any exception from attaching, building, executing or from handleResponse itself ends up
        // in handleException; the callback must be non-null, because both paths call it.
        try {
            attachCallback(request, callback);

            OkHttpClient client = okHttpClient;
            Response response = executeCall(request, client);

            callback.handleResponse(new HttpResponse(request, response));
        } catch (Exception e) {
            e.printStackTrace();
            callback.handleException(request, e);
        }
    }

    /** The callers' names for {@link #executeAndHandle}. */
    public void execute(HttpRequest request, HttpCallback callback) {
        executeAndHandle(request, callback);
    }

    public void request(HttpRequest request, HttpCallback callback) {
        executeAndHandle(request, callback);
    }

    /**
     * 同步访问网络请求
     *
     * @param request  请求状态
     * @param callback 结果返回处理
     * @param config   访问设置
     */
    public void executeAndHandleWithConfig(HttpRequest request, HttpCallback callback, HttpConfig config) {
        try {
            attachCallback(request, callback);

            // Same flow as executeAndHandle, with the per-call client choice of executeWithConfig.
            OkHttpClient client = config == null ? okHttpClient : buildClient(config);
            Response response = executeCall(request, client);

            callback.handleResponse(new HttpResponse(request, response));
        } catch (Exception e) {
            e.printStackTrace();
            callback.handleException(request, e);
        }
    }

    /**
     * 异步请求
     *
     * @param request  请求对象
     * @param callback 对应的回调
     */
    public void enqueue(HttpRequest request, HttpCallback callback) {
        OkHttpClient client = okHttpClient;
        // Attaching before enqueueing registers any file task before the call can start.
        attachCallback(request, callback);
        enqueueCall(request, callback, client);
    }

    /** The callers' name for {@link #enqueue}. */
    public void requestAsync(HttpRequest request, HttpCallback callback) {
        enqueue(request, callback);
    }

    /**
     * 异步请求
     *
     * @param request  请求对象
     * @param callback 对应的回调
     */
    public void enqueueWithConfig(HttpRequest request, HttpCallback callback, HttpConfig config) {
        attachCallback(request, callback);
        OkHttpClient client = config == null ? okHttpClient : buildClient(config);
        enqueueCall(request, callback, client);
    }

    /**
     * 取消所有请求
     */
    public synchronized void cancelAll() {
        // Cancels both queued and running calls on the shared dispatcher, which per-call clients
        // from buildClient also use.
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * 根据标签取消请求
     *
     * @param tag 标识
     */
    public synchronized void cancelByTag(Object tag) {
        // Queued calls are checked first, then running ones; a call matches only when its request
        // tag is non-null and equals the given tag, so passing null cancels nothing.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            Object tagItem = call.request().tag();
            if (tagItem != null && tagItem.equals(tag)) {
                HttpLogger.logger.d(TAG, "cancelByTag in queuedCalls: " + call.request().url().toString());
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            Object tagItem = call.request().tag();
            if (tagItem != null && tagItem.equals(tag)) {
                HttpLogger.logger.d(TAG, "cancelByTag in runningCalls: " + call.request().url().toString());
                call.cancel();
            }
        }
    }

    /**
     * Does nothing for a null request or callback. File-task registration needs a FileCallback, a
     * request context and a non-empty save path; without any of them the download proceeds with no
     * resume task.
     */
    private void attachCallback(HttpRequest request, HttpCallback callback) {
        if (request == null || callback == null) {
            return;
        }

        callback.setRequest(request);

        if (callback instanceof FileCallback) {
            if (request.getContext() == null) {
                return;
            }
            String savePath = ((FileCallback) callback).getFileSavePath();
            if (TextUtils.isEmpty(savePath)) {
                return;
            }

            if (networkInterceptor != null) {
                responseInterceptor.addTask(request, ((FileCallback) callback).getFileSavePath());
            }
        }
    }

    private final void enqueueCall(HttpRequest request, final HttpCallback callback, OkHttpClient client) {
        Request okRequest;
        try {
            okRequest = request.buildRequest();
        } catch (Exception e) {
            // A failure while building the request is reported through the same OkHttp Callback
            // used for network failures, with a null Call and the message wrapped in an
            // IOException.
            if (callback == null) {
                HttpLogger.logger.w(TAG, "not set callback . use default callback onFailure " + e.getMessage());
            } else {
                callback.callback().onFailure(null, new IOException(e.getMessage()));
            }
            return;
        }
        // The Call is set on the request before enqueueing, so it is available while the request
        // waits in the dispatcher queue.
        Call call = client.newCall(okRequest);
        request.setCall(call);
        // Without a callback, a logging Callback is used; it closes each response so the
        // connection is released.
        if (callback == null) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLogger.logger.w(TAG, "not set callback . use default callback onFailure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpLogger.logger.d(TAG, "not set callback . use default callback onResponse");
                    response.close();
                }
            });
        } else {
            call.enqueue(callback.callback());
        }
    }
}
