/*
 * Base type for request processors. It holds the client configuration given at construction, which
 * subclasses use to turn a request and response into a result.
 */
package com.renvozo.mobile.browser.lib.net.handler;

import com.renvozo.mobile.browser.lib.net.NetClient;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;

/**
 * 缓存策略抽象类
 * */
public abstract class CachePolicy {

    protected NetClient config;

    public CachePolicy(NetClient config) {
        this.config = config;
    }

    public abstract <T> NetResponse<T> process(NetRequest request, NetResponse<T> response);

}
