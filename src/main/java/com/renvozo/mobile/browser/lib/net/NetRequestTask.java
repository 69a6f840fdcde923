/*
 * Runnable that stores a request with its response in a CacheStore when run, so the write can be
 * handed to an executor.
 */
package com.renvozo.mobile.browser.lib.net;

import com.renvozo.mobile.browser.lib.net.cache.CacheStore;

public class NetRequestTask implements Runnable {

    private CacheStore cacheStore;
    private NetRequest request;
    private NetResponse response;

    public NetRequestTask(NetRequest request, NetResponse response, CacheStore cacheStore) {
        this.request = request;
        this.response = response;
        this.cacheStore = cacheStore;
    }

    @Override public void run() {
        cacheStore.put(request, response);
    }
}
