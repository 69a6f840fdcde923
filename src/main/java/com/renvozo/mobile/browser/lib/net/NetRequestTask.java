package com.renvozo.mobile.browser.lib.net;

import com.renvozo.mobile.browser.lib.net.cache.CacheStore;

/**
 * Stores one request/response pair in the cache store when the submitting executor runs it.
 */
public class NetRequestTask implements Runnable {

    private CacheStore callback;
    private NetRequest request;
    private NetResponse response;

    public NetRequestTask(NetRequest request, NetResponse response, CacheStore callback) {
        this.request = request;
        this.response = response;
        this.callback = callback;
    }

    @Override public void run() {
        callback.put(request, response);
    }
}
