/*
 * Routes each request through the cache store and a cache policy according to its cache mode.
 * execute and executeBlocking do the work on the calling thread and return the response.
 * executeAsync and enqueue submit the same work to the client's network executor, return a
 * RequestHandle around the future, and deliver results only through the request's callbacks. Cache
 * reads are turned into typed values by the request's converter, and network work goes to a cache
 * policy built lazily from the client's configured class. Store writes come after the policy step,
 * on the cache executor when one is configured.
 */
package com.renvozo.mobile.browser.lib.net;

import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.lib.net.handler.CachePolicy;

import java.lang.reflect.Constructor;
import java.util.concurrent.Future;

public class NetRequestDispatcher implements com.renvozo.mobile.browser.lib.net.api.NetClient {
    /**
     * Supplies the executors, cache store, main handler and policy class; it is set once in the
     * constructor.
     */
    private NetClient config;
    /**
     * Created on first use by getCachePolicy and then reused; it stays null while construction
     * keeps failing.
     */
    private CachePolicy cachePolicy;

    public NetRequestDispatcher(NetClient config) {
        this.config = config;
    }


    @Override
    public NetResponse execute(final NetRequest request) {
        return executeRequest(true, request);
    }

    @Override
    public RequestHandle executeAsync(final NetRequest request) {
        // The value returned by executeRequest is dropped here, so async results reach only the
        // callbacks.
        Future<?> future = config.getNetExecutor().submit(new Runnable() {
            @Override
            public void run() {
                executeRequest(false, request);
            }
        });
        return new RequestHandle(future, request);
    }

    @Override
    public RequestHandle enqueue(final NetRequest request) {
        Future<?> future = config.getNetExecutor().submit(new Runnable() {
            @Override
            public void run() {
                executeRequest(false, request);
            }
        });
        return new RequestHandle(future, request);
    }

    @Override
    public NetResponse executeBlocking(NetRequest request) {
        return executeRequest(true, request);
    }

    /**
     * With blocking true the response is returned and no callback runs; with false the response
     * goes to the callbacks.
     */
    private <T> NetResponse<T> executeRequest(boolean blocking, NetRequest request) {
        NetResponse<T> response = null;
        if (blocking) {
            //sync
            switch (request.getCacheMode()) {
                case CacheMode.CACHE_THEN_NETWORK: //缓存优先
                    response = readCache(request);
                    // A converter placeholder is never marked expired, so the source check is what
                    // sends it to the network; a stored entry goes there only once expired.
                    if (response == null || response.isExpire() || response.getSource() == NetResponse.SourceType.SOURCE_DEFAULT) {
                        // The policy gets the cached or placeholder response, which may be null,
                        // alongside the request.
                        response = runStrategy(request, response);
                        //写入缓存
                        writeCache(request, response);
                    }
                    break;
                case CacheMode.NETWORK_ONLY: //网络优先
                    response = runStrategy(request, null);
                    writeCache(request, response);
                    break;

                case CacheMode.CACHE_ONLY: //只看缓存
                    // Never reaches the network, and returns null when nothing is stored and the
                    // converter has no default.
                    response = readCache(request);
                    break;
                default:
                    throw new IllegalStateException("CacheType not support");
            }
        } else {
            //async
            switch (request.getCacheMode()) {
                case CacheMode.CACHE_THEN_NETWORK: //缓存优先
                    NetResponse<T> cacheResponse = readCache(request);
                    if (cacheResponse != null) {
                        // Callbacks can fire twice in this mode, first with the cached or
                        // placeholder response and then with the policy result.
                        notifyCallbacks(request, cacheResponse);
                    }

                    if (cacheResponse == null || cacheResponse.isExpire() || cacheResponse.getSource() == NetResponse.SourceType.SOURCE_DEFAULT) {
                        response = runStrategy(request, cacheResponse);
                        // With isSkipUnchangedCallback set, a network body equal to the cached body is not
                        // delivered again. TextUtils.equals counts two null bodies as equal.
                        if (request.isSkipUnchangedCallback()) {
                            //已经有缓存且网络和缓存的结果相同时不再回调
                            if (cacheResponse != null && response != null && TextUtils.equals(cacheResponse.getBody(), response.getBody())) {

                            } else {
                                notifyCallbacks(request, response);
                            }
                        } else {
                            notifyCallbacks(request, response);
                        }
                        //写入缓存
                        writeCache(request, response);
                    }
                    break;
                case CacheMode.NETWORK_ONLY: //网络优先
                    // response is null when no policy could be built, and the callbacks still
                    // receive it.
                    response = runStrategy(request, null);
                    notifyCallbacks(request, response);
                    //写入缓存
                    writeCache(request, response);
                    break;

                case CacheMode.CACHE_ONLY: //只看缓存
                    NetResponse<T> cachedResponse = readCache(request);
                    // Callbacks run even when cachedResponse is null, so they must accept a null
                    // response.
                    notifyCallbacks(request, cachedResponse);
                    break;
                default:
                    throw new IllegalStateException("CacheType not support");
            }

        }
        // For async calls this stays null in CACHE_ONLY and when a fresh cache entry is used.
        return response;
    }


    private <T> NetResponse<T> runStrategy(NetRequest request, NetResponse<T> cache) {
        return getCachePolicy() != null ? getCachePolicy().process(request, cache) : null;
    }

    private CachePolicy getCachePolicy() {
        if (cachePolicy != null) {
            return cachePolicy;
        }

        // The policy class needs a public constructor taking NetClient. Any reflection failure is
        // printed and leaves cachePolicy null, so construction is tried again on the next call.
        Class<? extends CachePolicy> strategyClass = config.getPolicyClass();
        try {
            Constructor<?> constructor = strategyClass.getConstructor(NetClient.class);
            cachePolicy = (CachePolicy) constructor.newInstance(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachePolicy;
    }

    private <T> NetResponse<T> readCache(NetRequest request) {
        ResponseConverter converter = request.getParser();
        // Requests with skipCache set skip the cache on both read and write.
        NetResponse response = request.isSkipCache() ? null : config.getCacheStore().get(request);
        if (response == null) {
            // On a miss the converter may supply a default, which becomes a successful
            // SOURCE_DEFAULT response with no body. A null default makes the read return null.
            Object defaultValue = converter.defaultResponseBody();
            if (defaultValue != null) {
                response = new NetResponse.NetResponseBuilder<Object>()
                        .setValue(defaultValue)
                        .setResult(NetResponse.ResultType.RESULT_SUCCESS)
                        .setSource(NetResponse.SourceType.SOURCE_DEFAULT)
                        .build();
            }
        } else {
            // The rebuilt response keeps the stored body, source and expire flag and adds the
            // converted value.
            Object value = converter.convertResponseBody(response.getBody());
            response = response.toBuilder()
                    .setValue(value)
                    .build();
        }
        return response;
    }

    private <T> void writeCache(NetRequest request, NetResponse<T> response) {
        // Responses whose value is null are never stored, which includes a null result from the
        // policy.
        if (response == null || response.getValue() == null || request.isSkipCache()) {
            return;
        }
        if (config.getCacheExecutor() != null) {
            // With a cache executor the write becomes a NetRequestTask; otherwise the store is
            // written on the current thread.
            config.getCacheExecutor().execute(new NetRequestTask(request, response, config.getCacheStore()));
        } else {
            config.getCacheStore().put(request, response);
        }
    }

    private void notifyCallbacks(final NetRequest request, final NetResponse response) {
        // With isCallbackOnMainThread set, the callbacks run through the main handler. Otherwise they run
        // on the calling thread, which is the network executor for async requests.
        if (request.isCallbackOnMainThread()) {
            config.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (ResponseCallback callback : request.getInterceptors()) {
                        callback.onFinished(response);
                    }
                }
            });
        } else {
            for (ResponseCallback callback : request.getInterceptors()) {
                callback.onFinished(response);
            }
        }

    }

}
